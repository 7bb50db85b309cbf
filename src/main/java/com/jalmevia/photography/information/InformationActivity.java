/*
 * Shows a dimmed floating window about one photo or video: the action bar shows its display name,
 * a cover image loads into an icon view, and a ViewPager switches between an info page and a map
 * page driven by two checkable buttons. The item comes from intent extras or, after re-creation,
 * from saved state, and the activity finishes when there is neither a photo nor a video. Renaming
 * starts from the edit menu through ImageNameEditorDialog, with this activity as RenameListener.
 * RenameTask shows and dismisses the managed progress dialog with id 256 that is created here. The
 * cover bitmap is decoded on a background thread unless it was kept in saved state.
 */
package com.jalmevia.photography.information;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.data.UriPhoto;
import com.jalmevia.photography.widget.CheckableImageButton;
import com.jalmevia.photographyws.R;

import java.io.File;

public class InformationActivity extends ActionBarActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, RenameListener {
	protected static final String TAG = null;

	LocalPhoto photo;
	LocalVideo video;
	private ViewPager viewPager;
	private CheckableImageButton infoButton;
	private CheckableImageButton mapButton;
	private ImageView iconView;
	/**
	 * The running decode thread, interrupted in onDestroy.
	 */
	private Thread loadThread;
	/**
	 * Restored from saved state in onCreate and shown by showCover. It is recycled in onDestroy
	 * unless it was handed to saved state.
	 */
	Bitmap coverBitmap;
	/**
	 * Becomes true once state is saved and stays true, so onDestroy does not recycle a bitmap the
	 * saved bundle still references.
	 */
	private boolean stateSaved;
	/**
	 * From the intent. It picks the photo's URI over its file path for decoding, and suppresses
	 * the edit menu.
	 */
	private boolean isViewAction;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.sendScreenView(this, "photo info");

		// After re-creation, the saved state takes precedence over the intent extras.
		photo = savedInstanceState == null ? getIntent().<LocalPhoto> getParcelableExtra(
				"photo") : savedInstanceState
				.<LocalPhoto> getParcelable("photo");
		video = savedInstanceState == null ? getIntent().<LocalVideo> getParcelableExtra(
				"video") : savedInstanceState
				.<LocalVideo> getParcelable("video");

		isViewAction = getIntent().getBooleanExtra("is_view_action", false);
		// At least one of photo or video is required. Without either, the activity finishes and
		// returns before any window or view setup.
		if (photo == null) {
			// check is video info
			if (video == null) {
				finish();
				return;
			}
		} else {
			// Uses the application's resolver, which outlives this activity.
			if (photo instanceof UriPhoto) {
				((UriPhoto) photo).setResolver(getApplicationContext()
						.getContentResolver());
			}
		}

		// Must run before setContentView, as window features cannot be requested after content is
		// set.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The window itself stays fully opaque while the content behind it is dimmed halfway.
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.alpha = 1f;
		windowParams.dimAmount = 0.5f;
		getWindow().setAttributes(windowParams);

		// The window takes 80% of the screen width and 75% of its height. For example, a 1080×1920
		// display gives a window of 864×1440.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.75);
		// Locks to the current orientation; the sensor variants still allow flipping within it.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		getWindow().setLayout(width, height);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_back_holo_dark_am);
		actionBar.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.ab_solid_example));

		// When both are present, the video's name is used as the title.
		if (video != null) {
			actionBar.setTitle(video.getDisplayName());
		} else if (photo != null) {
			actionBar.setTitle(photo.getDisplayName());
		}

		setContentView(R.layout.activity_information);

		iconView = (ImageView) findViewById(R.id.icon);

		infoButton = (CheckableImageButton) findViewById(R.id.btn_info);
		// Page 0, the info page, is shown first, so its button starts checked.
		infoButton.setChecked(true);
		infoButton.setOnClickListener(this);
		mapButton = (CheckableImageButton) findViewById(R.id.btn_map);
		mapButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.info_panel);
		viewPager.setAdapter(new InformationPagerAdapter(this,
				getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(this);
		

		// A kept bitmap lets onResume show the cover without decoding again.
		if (savedInstanceState != null) {
			coverBitmap = savedInstanceState.<Bitmap> getParcelable("cover_bitmap");
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume without a usable bitmap starts a new decode thread and replaces loadThread.
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			showCover(iconView);
		} else {
			if (photo != null) {
				// In view-action mode the photo's content URI is decoded; otherwise a file URI is
				// built from its path.
				Uri targetUri = isViewAction ? photo.getUri() : Uri.fromFile(new File(photo.getFilePath()));
				loadThread = new ImageDecodeThread(this, iconView, targetUri);
				loadThread.start();
			} else {
				// When photo is null, onCreate has already guaranteed that video is non-null.
				loadThread = new VideoDecodeThread(this, iconView, video);
				loadThread.start();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			outState.putParcelable("cover_bitmap", coverBitmap);
		}
		if (photo != null) {
			outState.putParcelable("photo", photo);
		}
		if (video != null) {
			outState.putParcelable("video", video);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// 256 is the id RenameTask passes to showDialog and dismissDialog. The dialog is not
		// cancelable, so it stays up until the rename finishes.
		if (id == 256) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.alert_msg_please_wait_rename));
			progressDialog.setCancelable(false);
			dialog = progressDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadThread != null) {
			loadThread.interrupt();
		}
		// A bitmap put into the saved bundle is not recycled, because the bundle holds that same
		// instance.
		if (coverBitmap != null && !stateSaved) {
			coverBitmap.recycle();
		}
	}

	/**
	 * Displays coverBitmap center-cropped with a fade-in, and does nothing when the view is null.
	 */
	void showCover(ImageView iconView) {
		if (iconView != null) {
			iconView.setImageBitmap(coverBitmap);
			iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Animation anim = AnimationUtils.loadAnimation(iconView.getContext(),
					android.R.anim.fade_in);
			iconView.startAnimation(anim);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean result = true;
		// The edit menu is offered only when the activity was not opened for a view action.
		if (!isViewAction) {
			getMenuInflater().inflate(R.menu.info_menu, menu);
		} else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemID = item.getItemId();
		if (itemID == android.R.id.home) {
			finish();
		} else if (itemID == R.id.menu_edit) {
			// Both items go into the arguments; the dialog prefers the photo when it is non-null.
			final ImageNameEditorDialog dialog = new ImageNameEditorDialog();
			final Bundle bundle = new Bundle();
			bundle.putParcelable("image", photo);
			bundle.putParcelable("video", video);
			dialog.setArguments(bundle);
			
			dialog.showWithListener(getSupportFragmentManager(), ImageNameEditorDialog.class.getName(), InformationActivity.this);
		}
		// Handled items still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Keeps the buttons in sync with swipes: page 0 checks info and page 1 checks map.
	 */
	@Override
	public void onPageSelected(int position) {
		if (infoButton != null) {
			infoButton.setChecked(position == 0);
		}
		if (mapButton != null) {
			mapButton.setChecked(position == 1);
		}
	}

	/**
	 * Animates to the page; onPageSelected then updates the buttons' checked state.
	 */
	@Override
	public void onClick(final View view) {
		if (view == mapButton) {
			viewPager.setCurrentItem(1, true);
		} else if (view == infoButton) {
			viewPager.setCurrentItem(0, true);
		}
	}

	@Override
	public final void onNameChanged(final String newName) {
		getSupportActionBar().setTitle(newName);
	}
	
	/**
	 * 1 means the rename failed and 2 means the name was empty; any other code shows nothing.
	 * Toasts last 2750 ms.
	 */
	@Override
	public final void onRenameError(final int errorCode) {
		if (errorCode == 1) {
			SuperToast.create(this,
					getString(R.string.toast_msg_rename_fail),
					2750).show();
		} else if (errorCode == 2) {
			SuperToast.create(this,
					getString(R.string.toast_msg_rename_empty),
					2750).show();
		}
	}
}
