/*
 * Shows a dialog-sized window for picking a folder on external storage, then moves or copies the
 * selected photos or videos into it. Each folder level is a FolderFragment; the root one replaces
 * the content frame, and each child is pushed onto the back stack. Through onFolderChanged, every
 * fragment reports the folder it shows and whether it has a .nomedia file. The choose-here
 * listener, the copy and move tasks and the create-folder dialog all read those fields. Up pops
 * one level, or closes the window at the root.
 */
package com.jalmevia.photography.filechooser;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.PleaseWaitDialog;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photographyws.R;

import java.io.File;
import java.util.ArrayList;

public class FolderChooserActivity extends ActionBarActivity implements FolderSelectionListener {
	/**
	 * Read from the is_move_operaion extra; true means move, false means copy.
	 */
	boolean isMoveOperation;
	boolean isVideo;
	/**
	 * Raw list from the datas extra; each task casts it to the media type it handles.
	 */
	ArrayList selectedItems;
	/**
	 * Set through onFolderChanged; when true, choose-here shows a warning instead of starting a
	 * task.
	 */
	boolean hasNoMedia;
	FolderFragment currentFragment;
	/**
	 * The folder last reported by a fragment. Tasks write into it and the create-folder dialog
	 * shows its path.
	 */
	File currentFolder;
	/**
	 * One filter array, shared by every create-folder dialog, for the name field.
	 */
	private InputFilter[] nameFilters = new InputFilter[]{new FileNameFilter(this)};
	
	/**
	 * Characters FileNameFilter refuses, including the period and whitespace control characters,
	 * so a typed name cannot hold an extension.
	 */
	final static char[] INVALID_CHARS = new char[] {'\\', '/', ':', '*', '?', '\"', '<', '>', '|', '.', '\n', '\r', '\t', '\0', '\f', '`', '?', '\"'};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsHelper.sendScreenView(this, "folder chooser");
		
		// Window features must be requested before setContentView, which is called further down.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
		}
		
		{
			Window win = getWindow();
			// The screen behind is dimmed to half, while the window itself stays fully opaque.
			win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			final WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.alpha = 1f;
			winParams.dimAmount = 0.5f;
			win.setAttributes(winParams);
		}
		
		// The window takes 80% of the screen width and 75% of its height; a 1080x1920 screen gives
		// 864x1440.
		int width = ((int) (getResources().getDisplayMetrics().widthPixels * 0.8));
		int height = ((int) (getResources().getDisplayMetrics().heightPixels * 0.75));
		getWindow().setLayout(width, height);

		this.isVideo = this.getIntent().getBooleanExtra("is_video", false);
		this.selectedItems = getIntent().getParcelableArrayListExtra("datas");

		// Browsing always starts at the external storage root.
		File folder = Environment.getExternalStorageDirectory();
		
		this.isMoveOperation = this.getIntent().getBooleanExtra("is_move_operaion", true);
		
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
		// This title is replaced once the root fragment's view is created, which sets the memory
		// card label.
		ab.setTitle(folder.getName());
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_example));
		
		this.setContentView(R.layout.activity_folder_chooser);
		
		FolderFragment fragment;
		
		fragment = FolderFragment.newInstance(folder, this);
		// The root fragment is not added to the back stack, so Up at the root closes the window
		// instead of leaving an empty frame.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		
		
		this.findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));
		this.findViewById(R.id.btn_choose_here).setOnClickListener(new ChooseHereClickListener(this));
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
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.folderchooser_overflow_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// With any level on the back stack, Up pops one folder and consumes the event.
			// Otherwise the window closes, and the call goes on to the superclass.
			if (this.getSupportFragmentManager().getBackStackEntryCount() > 0 && this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1) != null) {
				FragmentManager fm = this.getSupportFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				}
				return true;
			} else {
				this.finish();
			}
		} else if (item.getItemId() == R.id.menu_create_folder) {
			// Builds the create-folder dialog, which shows the current folder's path. It needs
			// currentFolder already set by a fragment.
			View v = LayoutInflater.from(this).inflate(R.layout.folder_dialog_create_album, null);
			EditText et = (EditText) v.findViewById(R.id.input_name);
			et.setFilters(this.nameFilters);
			et.setFocusable(true);
			
			TextView tv = (TextView) v.findViewById(R.id.current_folder);
			tv.setText(this.currentFolder.getAbsolutePath());
			
			MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(this);
			builder.setTitle(R.string.create_album_dialog_title)
					.setView(v)
					.setPositiveButton(R.string.btn_ok, new NewFolderClickListener(this, et))
					.setNegativeButton(R.string.btn_cancel, null);
			UIUtils.showDialogSafely(builder.create());
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The wait dialog the move and copy tasks show, found by its tag; null when none is shown.
	 */
	static PleaseWaitDialog getPleaseWaitDialog(FolderChooserActivity activity) {
		return (PleaseWaitDialog) activity.getSupportFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
	}

	@Override
	public final void onFolderChanged(FolderFragment fragment, File currentFile, boolean hasNomedia) {
		this.currentFragment = fragment;
		this.currentFolder = currentFile;
		this.hasNoMedia = hasNomedia;
	}
}
