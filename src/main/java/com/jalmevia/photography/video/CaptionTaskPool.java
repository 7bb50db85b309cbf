package com.jalmevia.photography.video;

import com.jalmevia.photography.utils.ObjectPool;

/**
 * Supplies CaptionTask instances bound to the owner; reset clears a task so it can be reused.
 */
final class CaptionTaskPool extends ObjectPool {

	final VideoCaptionController owner;

	CaptionTaskPool(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	protected final Object create() {
		// The owner is not set yet while the super constructor prefills the pool, so each task
		// reads it from the pool when it runs.
		return new CaptionTask(this);
	}

	@Override
	protected final void reset(final Object object) {
		((CaptionTask) object).reset();
	}

}
