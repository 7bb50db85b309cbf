/*
 * Full-screen viewer for one image URI taken from the launching intent. onCreate sets up a
 * transparent action bar, the zoomable image with a gesture delegate, and the bottom panel, shows
 * a progress bar, then hands the URI to a PhotoLoadThread. A confirmed tap toggles the action bar
 * and panel together; scrolls, flings and zoom starts hide them. Panning and flinging move the
 * image only while it is zoomed past scale 1.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.component.GestureCallback;
import com.jalmevia.photography.component.GestureTouchDelegate;
import com.jalmevia.photography.data.UriPhoto;
import com.jalmevia.photography.information.InformationActivity;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photography.widget.FlingListener;
import com.jalmevia.photographyws.R;

public class OutSideViewerActivity extends ActionBarActivity implements
		GestureCallback, FlingListener {

	UriPhoto photo;

	BounceImageViewTouch photoImage;
	ProgressBar progressBar;

	Bitmap bitmap;

	private View funcPanel;

	View shareMenu;
	private View infoMenu;
	
	View corruptAlert;

	/**
	 * Tracks the panel's state so the show and hide animations run only when that state actually
	 * changes.
	 */
	boolean funcPanelShown;

	private Animation showAnimation;
	private Animation hideAnimation;
	
	private GestureTouchDelegate touchHandler;

	/**
	 * A single listener, holding this activity, serves both the share view and the info view.
	 */
	private View.OnClickListener menuClickListener = new OutSideViewerMenuClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsHelper.sendScreenView(this, "outside viewing");

		Window w = getWindow();
		w.setBackgroundDrawableResource(R.color.black);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setIcon(R.drawable.fake_icon);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		actionBar.setSplitBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));

		setContentView(R.layout.activity_viewer_layout);

		touchHandler = new GestureTouchDelegate(this, this, true);

		photoImage = (BounceImageViewTouch) findViewById(R.id.photo_image);
		photoImage.setHorizontalBounce(true);
		photoImage.setGestureDetector(touchHandler);
		// The image starts hidden with the progress bar visible while the photo loads.
		photoImage.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);

		funcPanel = findViewById(R.id.func_panel);

		shareMenu = findViewById(R.id.menu_share);
		shareMenu.setOnClickListener(menuClickListener);

		infoMenu = findViewById(R.id.menu_info);
		infoMenu.setOnClickListener(menuClickListener);
		
		corruptAlert = findViewById(R.id.corrupt_alert);

		showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.move_from_bottom_to_top);
		// Fill-after keeps the panel at the animation's end position, because a view animation
		// does not move the view itself.
		showAnimation.setFillAfter(true);

		hideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.move_from_top_to_bottom);
		hideAnimation.setFillAfter(true);

		Intent i = getIntent();
		Uri uri = i.getData();

		Log.v("OutSideViewerActivity", "uri " + uri);

		// Loading runs on its own thread, which is given this activity and the URI; the URI is
		// null if the intent carries no data.
		new PhotoLoadThread(this, uri).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start the analytics tracking
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();

		// Inflates the shared details menu, then hides crop, move, copy, rotate and set-as-cover.
		// Each lookup is null-checked in case the menu lacks that item.
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.details_menu, menu);

		MenuItem item = menu.findItem(R.id.menu_crop);
		if (item != null) {
			item.setVisible(false);
		}
		item = menu.findItem(R.id.menu_move);
		if (item != null) {
			item.setVisible(false);
		}
		item = menu.findItem(R.id.menu_copy);
		if (item != null) {
			item.setVisible(false);
		}
		item = menu.findItem(R.id.menu_rotate);
		if (item != null) {
			item.setVisible(false);
		}
		item = menu.findItem(R.id.menu_set_as_album_cover);
		if (item != null) {
			item.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only Up does anything, yet every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Sends the photo's URI as a stream, with its MIME type, to an app that accepts ACTION_SEND;
	 * this needs photo to be set.
	 */
	static void sharePhoto(OutSideViewerActivity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, activity.photo.getUri());
		intent.setType(activity.photo.getMimeType());
		activity.startActivity(intent);
	}

	/**
	 * Offers the photo's URI and MIME type together to apps that accept ACTION_ATTACH_DATA.
	 */
	static void setPhotoAs(OutSideViewerActivity activity) {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(activity.photo.getUri(), activity.photo.getMimeType());
		activity.startActivity(intent);
	}

	/**
	 * Opens the information screen with the photo and a flag marking this as the view-action path.
	 */
	static void showPhotoInfo(OutSideViewerActivity activity) {
		Intent intent = new Intent(activity, InformationActivity.class);
		intent.putExtra("photo", activity.photo);
		intent.putExtra("is_view_action", true);
		activity.startActivity(intent);
	}

	/**
	 * Always hides the action bar, but animates the panel away only while it is marked as shown.
	 */
	final void hideBars() {
		ActionBar menuBar = getSupportActionBar();
		menuBar.hide();

		if (funcPanelShown) {
			funcPanelShown = false;
			funcPanel.startAnimation(hideAnimation);
		}
	}

	/**
	 * When a gesture ends, turns bounce back on only if the image is zoomed past scale 1; onDown
	 * turned it off.
	 */
	private void resetZoom() {
		if (photoImage.getScale() > 1f) {
			photoImage.enableBounce();
		}
	}

	// FlingListener interface implement
	@Override
	public final void onFlingStart() {
	}

	@Override
	public final void onFlingUpdate() {
	}

	@Override
	public final void onFlingEnd() {
	}

	// GestureCallback interface implement
	@Override
	public final boolean onDown(MotionEvent e) {
		// Bounce stays off for the whole gesture, and a new touch stops any running animation
		// while the image is zoomed in.
		photoImage.disableBounce();

		if (photoImage.getScale() > 1.0f) {
			photoImage.cancelAnimation();
		}

		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e, float distanceX, float distanceY) {
		hideBars();

		if (photoImage.getScale() > 1f) {
			// if is currently zooming, then scrolling

			photoImage.clampTranslation(-distanceX, -distanceY, false, false);

			return true;
		}

		return false;
	}

	@Override
	public final boolean onDoubleTap(float x, float y) {
		// Stops any running animation before zooming toward the tapped point.
		photoImage.cancelAnimation();
		photoImage.zoomToPoint(x, y);
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed() {
		ActionBar menuBar = getSupportActionBar();

		if (menuBar.isShowing()) {
			hideBars();
		} else {
			menuBar.show();

			if (!funcPanelShown) {
				funcPanelShown = true;
				funcPanel.startAnimation(showAnimation);
			}

		}
		return false;
	}

	@Override
	public final boolean onUp() {
		resetZoom();
		return false;
	}

	@Override
	public final boolean onFlingUp() {
		resetZoom();
		return false;
	}

	@Override
	public final boolean onZoomBegin() {
		hideBars();
		return true;
	}

	@Override
	public final boolean onZoom(float[] centerPoint, float scale) {
		// Passes the delegate's scale and focus point to the image, with x at index 0 and y at
		// index 1.
		photoImage.zoomTo(scale, centerPoint[0], centerPoint[1]);
		return true;
	}

	@Override
	public final void onZoomGestureEnd() {
		resetZoom();
	}

	@Override
	public final void onLongPress() {
		photoImage.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}

	@Override
	public final boolean onFling(float velocityX, float velocityY) {
		hideBars();

		if (photoImage.getScale() > 1f) {
			// if is currently zooming, then flying

			photoImage.fling(velocityX, velocityY, this);

			// Passing this as the listener routes fling start, update and end back here, where
			// they do nothing.
			return true;
		}

		return false;
	}

}
