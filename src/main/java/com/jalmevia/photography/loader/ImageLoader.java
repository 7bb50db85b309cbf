/*
 * Loads images into list rows. display shows a cached thumbnail entry or a placeholder, then
 * queues a LoadTask on the decode thread. deliverImage caches usable results and binds a bitmap
 * only if the view still expects that file. As a scroll listener, the loader pauses decoding
 * during flings and forwards every event. The constructor starts both worker threads, and stop
 * shuts them down.
 */
package com.jalmevia.photography.loader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import com.jalmevia.photography.loader.cache.QueueWorkerThread;

public final class ImageLoader implements AbsListView.OnScrollListener {
	
	/**
	 * Bound to the looper of the thread that builds the loader, so post runs actions on that
	 * thread.
	 */
	private Handler   handler = new Handler();
	private AbsListView.OnScrollListener scrollListener;
	private BitmapCache   cache;
	
	private RequestQueue requestQueue;
	private QueueWorkerThread decodeThread, thumbThread;
	
	public ImageLoader(Context context, int capacity){
		cache        = BitmapCache.getInstance(context);
		requestQueue = RequestQueue.getInstance();
		
		decodeThread  = new DecodeThread(this, "decode_thread", capacity);
		decodeThread.start();
		
	    thumbThread = new ThumbDecodeThread(this, "decode_thumb_thread", capacity);
	    thumbThread.start();
        
	}

	public void queueThumb(LoadTask2 task){
		thumbThread.enqueue(task);
	}
	
	/**
	 * Goes through the shared RequestQueue instead of either worker thread.
	 */
	public void loadImage(String fileName, BitmapEntry entry) {
	    LoadRequest task = new LoadRequest(cache, fileName, entry);
		requestQueue.process(task);
	}
	
	public void stop(){
		if (decodeThread != null){
			decodeThread.shutdown();
		}
		if (thumbThread != null){
			thumbThread.shutdown();
		}
	}
	
	void post(Runnable action){
		handler.post(action);
	}
	
	public void setScrollListener(AbsListView.OnScrollListener listener){
		scrollListener = listener;
	}
	
	BitmapCache getCache(){
		return cache;
	}
	
	void display(Object item, ImageView imageView, View progressView, int placeholder, ImageSource source, boolean fade, boolean cacheable, int position, Object cookie){
		String fileName = source.getKey(item);
		
		BitmapEntry entry = cache.getFromThumb(fileName);
		// The tag is set before any async work, so deliverImage can tell whether a recycled view
		// now belongs to another file.
		imageView.setTag(fileName);
		if (entry == null || entry.isUnusable()){
			if (fade){
				imageView.setImageBitmap(null);
			}
			// A placeholder of zero or less means no placeholder resource is shown.
			if (placeholder > 0){
				imageView.setImageResource(placeholder);
			}
			if (progressView != null){
				progressView.setVisibility(View.VISIBLE);
			}
		}else {
			if (progressView != null){
				progressView.setVisibility(View.GONE);
			}
			
			// Passing cacheable as true stores the cached entry again in both the thumb cache and
			// the memory cache.
			deliverImage(fileName, entry, imageView, source, true, cookie); 
			// Entries with a positive source type need no further loading.
			if (entry.getSourceType() > 0) {
                return;
            }
		}
		
		// This is reached on a miss, on an unusable entry, or on an entry whose source type is
		// zero or less, for example after a thumbnail has been shown.
		LoadTask task = new LoadTask(this, fileName, item, imageView, source, cacheable, position, cookie);
		decodeThread.enqueue(task);
	}
	
	void deliverImage(String fileName, BitmapEntry entry, ImageView imageView, ImageSource source, boolean cacheable, Object cookie){
		// Only usable entries with a non-empty name are cached, and only when cacheable is true.
		if (!TextUtils.isEmpty(fileName) && entry != null && !entry.isUnusable() && cacheable){
			cache.putInThumb(fileName, entry);
			cache.putInMemory(fileName, entry);
		}
		
		Object tag = imageView.getTag();
		// Binds only if the view's tag still matches this file name; a row reused for a different
		// item is skipped. The identity check is a shortcut, and equals covers equal but distinct
		// strings.
		if (tag == fileName || tag.equals(fileName)){
			imageView.clearAnimation();
			source.showBitmap(fileName, entry.getBitmap(), imageView, cookie);
		}	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null){
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Decoding is paused only during a fling; idle and touch scrolling resume it.
		if (scrollState != SCROLL_STATE_FLING){
			decodeThread.resume();
		}else {
		    decodeThread.pause();
		}
		if (scrollListener != null){
            scrollListener.onScrollStateChanged(view, scrollState);
        }
	}

    
}
