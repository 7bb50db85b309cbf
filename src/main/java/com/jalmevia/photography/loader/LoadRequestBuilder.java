package com.jalmevia.photography.loader;

import android.view.View;
import android.widget.ImageView;

/**
 * Collects one display request and hands it to ImageLoader.display on load(). The tag is the
 * item given to the ImageSource; the cookie is handed back to showBitmap.
 */
public final class LoadRequestBuilder {

	private ImageLoader loader;
	private Object tag;
	private ImageView imageView;
	private View progressView;
	private int placeholder;
	private ImageSource source;
	private boolean fade;
	private boolean cacheable = true;
	private int position;
	private Object cookie;

	public LoadRequestBuilder(ImageLoader loader) {
		this.loader = loader;
	}

	public LoadRequestBuilder setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public LoadRequestBuilder setImageView(ImageView view) {
		this.imageView = view;
		return this;
	}

	/**
	 * A view shown while the image loads, such as a progress bar.
	 */
	public LoadRequestBuilder setView(View view) {
		this.progressView = view;
		return this;
	}

	public LoadRequestBuilder setPlaceholder(int resId) {
		this.placeholder = resId;
		return this;
	}

	public LoadRequestBuilder setSource(ImageSource source) {
		this.source = source;
		return this;
	}

	/**
	 * With fade set, a miss clears the view so that the source can fade the bitmap in.
	 */
	public LoadRequestBuilder setFade(boolean fade) {
		this.fade = fade;
		return this;
	}

	/**
	 * Keeps the result out of the memory and disk caches.
	 */
	public LoadRequestBuilder disableCache() {
		this.cacheable = false;
		return this;
	}

	/**
	 * The adapter or pager position of the request.
	 */
	public LoadRequestBuilder setPosition(int position) {
		this.position = position;
		return this;
	}

	public LoadRequestBuilder setCookie(Object cookie) {
		this.cookie = cookie;
		return this;
	}

	public void load() {
		loader.display(tag, imageView, progressView, placeholder, source, fade, cacheable, position, cookie);
	}
}
