/*
 * Shows the videos of one album in a sticky-header grid and handles viewing, selecting, sorting
 * and choosing a cover. Data arrives through VideosLoaderCallbacks into bindVideos, which builds a
 * new VideoGridAdapter each time. The helper listener classes own no state; they read and write
 * this fragment's package-level fields, such as adapter, actionMode, chooseCoverMode and
 * needsReload. State survives recreation through onSaveInstanceState and the keys read back in
 * onViewCreated, and media store changes are applied on the next onResume. In pick mode, a tap
 * hands the video to a ResultCallback and pops the back stack.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.analytics.tracking.AnalyticsTracker;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.GridColumnUtils;
import com.jalmevia.photography.widget.HeaderButtonClickListener;
import com.jalmevia.photography.widget.ScreenSizeBucket;
import com.jalmevia.photography.widget.ShareActivityListener;
import com.jalmevia.photographyws.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.List;

public class VideosFragment extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * The activity's album transition image, looked up again on every onResume and faded out by
	 * FadeOutRunnable.
	 */
	ImageView translateImage;
	ActionBarActivity activity;
	private LocalAlbum album;
	/**
	 * Theme color resources chosen by the color_index argument; colors[0] is the grid background.
	 */
	private int[] colors;
	StickyGridHeadersGridView gridView;
	VideoGridAdapter adapter;
	/**
	 * The first visible grid position from saved state, applied by bindVideos.
	 */
	private int selectedPosition;
	/**
	 * Non-null only while the selection action mode is open;
	 * ActionModeCallback.onDestroyActionMode sets it back to null.
	 */
	ActionMode actionMode;
	SuperToast warningToast;
	/**
	 * actionBarColor and panelHeight are read once in onCreate and used only by
	 * GridScrollListener2's fade.
	 */
	int actionBarColor;
	float panelHeight;
	/**
	 * Set by DeleteClickListener to keep a second delete from starting.
	 */
	boolean deleteInProgress;
	/**
	 * Set by ExternalVideoObserver when the media store changes; onResume clears it and reloads.
	 */
	protected boolean needsReload;
	/**
	 * While true, a grid tap sets the album cover instead of toggling a selection.
	 */
	boolean chooseCoverMode;
	/**
	 * Passed to each new loader and changed only by the sort menu items.
	 */
	SortOrder sortOrder = SortOrder.SORT_VIDEO_BY_LATEST;
	/**
	 * Bound to the thread that creates the fragment; ExternalVideoObserver's onChange is delivered
	 * through it.
	 */
	private Handler handler = new Handler();
	private LoaderManager.LoaderCallbacks loaderCallbacks = new VideosLoaderCallbacks(this);
	private AdapterView.OnItemLongClickListener longClickListener = new VideoLongClickListener(this);
	private ContentObserver contentObserver = new ExternalVideoObserver(this, handler);
	/**
	 * Receives the tapped video in pick mode; it is set by the constructor or taken from the host
	 * in onAttach.
	 */
	private ResultCallback callback;
	protected ShareActivityListener shareListener = new ShareListener2(this);
	protected ActionMode.Callback actionModeCallback = new ActionModeCallback(this);
	private View.OnClickListener coverClickListener = new CoverClickListener2(this);

	public VideosFragment() {
	}

	/**
	 * Sets callback up front. A fragment recreated through the no-argument constructor takes the
	 * host's callback again in onAttach while in pick mode.
	 */
	public VideosFragment(final ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ActionBarActivity) activity;
		// The cast to MainActivity is made only in pick mode and only when no callback was given.
		if (callback == null && UIUtils.isPickAction(activity)) {
			callback = ((MainActivity) activity).videoPickCallback;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackScreen(activity, "video grid");

		// The arguments must hold an album and a color_index within ThemeResources.themes. The
		// loader reads the album from them again, and onItemClick reads color_index.
		Bundle bundle = getArguments();
		album = (LocalAlbum)bundle.getParcelable("album");

		int colorIdx = bundle.getInt("color_index");
		colors = ThemeResources.themes[colorIdx];
		panelHeight = activity.getResources().getDimensionPixelSize(R.dimen.album_item_panel_height);
		actionBarColor = activity.getResources().getColor(R.color.light_alpha_black);
		// With descendants set to true, changes to single rows under the external video URI are
		// reported too; onDestroy unregisters the observer.
		activity.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ActionBar actionBar = activity.getSupportActionBar();

		// The title is the album name and count, for example "Holiday  (12)", with two spaces.
		actionBar.setTitle(album.getTitle() + "  (" + album.getCount() + ")");
		// Above API 10 the bar starts transparent so GridScrollListener2 can fade it in; older
		// releases get a fixed translucent color and no fade.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			actionBar.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		} else {
			actionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.color.light_alpha_black));
		}
        actionBar.setSplitBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
				
		// Required so that the options menu callbacks below are called.
		setHasOptionsMenu(true);
		
		return inflater.inflate(R.layout.fragment_photo_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		warningToast = SuperToast.create(activity, activity.getString(R.string.photo_fragment_select_warning), SuperToast.Duration.EXTRA_LONG);
		// A Bundle kept in FragmentStateCache for this class is taken once, and when present it
		// replaces the system's saved state.
		Bundle savedInstance = FragmentStateCache.getInstance().takeState(getClass().getName());
		if (savedInstance != null) {
			savedInstanceState = savedInstance;
		}

		// reload stays true unless the saved state holds a non-empty video list that can be bound
		// directly.
		boolean reload = true;

		view.findViewById(R.id.photo_grid_root).setBackgroundResource(colors[0]);
		gridView = (StickyGridHeadersGridView) view.findViewById(R.id.photo_grid);

		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Both the column width and the column count are derived from the screen width in pixels;
		// STRETCH_COLUMN_WIDTH widens the columns to fill any leftover space.
		int columnWidth = GridColumnUtils.computeColumnWidth(screenWidth);

		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setColumnWidth(columnWidth);
		gridView.setNumColumns(ScreenSizeBucket.forWidth(activity.getResources().getDisplayMetrics().widthPixels).getColumnCount());
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);

		gridView.setAreHeadersSticky(false);
		gridView.setOnItemClickListener(this);
		gridView.setOnHeaderClickListener(new HeaderButtonClickListener(R.id.btn_set_cover));
        gridView.setOnScrollListener(new GridScrollListener2(this));

		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selected_position", 0);
			reload = false;

			List<LocalVideo> videos = (List<LocalVideo>) savedInstanceState.getSerializable("data");
			if (videos == null || videos.size() <= 0) {
				reload = true;
			}
			
			chooseCoverMode = savedInstanceState.getBoolean("is_choose_album_cover_mode");
			if (chooseCoverMode) {
				// This can run before any adapter exists; startActionMode then opens the mode
				// without turning on the adapter's selection mode.
				startActionMode();
			}
			
			if (!reload) {
				bindVideos(videos);
				// Adapter state must be restored after bindVideos, because bindVideos creates a
				// fresh adapter.
				adapter.restoreState(savedInstanceState);
				boolean isActionMode = savedInstanceState.getBoolean("is_action_mode", false);
				if (isActionMode) {
					// If cover mode already opened a mode, startActionMode does not open a second
					// one.
					startActionMode();
				}
			}
		}

		if (adapter == null || reload) {
			// Loader id 2 is the same id that onResume and onActivityResult restart; initLoader
			// reuses an existing loader with that id, along with its last result.
			getLoaderManager().initLoader(2, getArguments(), loaderCallbacks);
		}
	}

	@Override
	public void onResume() {
		Log.i("VideosFragment", "onResume");

        super.onResume();

        // When the activity has a contextual bar view, it gets the same translucent color that
        // older releases use for the action bar.
        View stackedActionBar = UIUtils.findActionBarContextView(activity);
        if (stackedActionBar != null) {
        	stackedActionBar.setBackgroundResource(R.color.light_alpha_black);
        }
        
        translateImage = (ImageView) activity.findViewById(R.id.album_translate_image);
        if (translateImage != null) {
	        translateImage.postDelayed(new FadeOutRunnable(this), 500);
        }
        
        // A media store change seen while paused triggers a fresh load here; restartLoader
        // discards the previous loader and its result, unlike initLoader.
        if (needsReload) {
        	needsReload = false;
        	getLoaderManager().restartLoader(2, getArguments(), loaderCallbacks);
        }
	}

	@Override
	public void onDestroy() {
		Log.i("VideosFragment", "onDestroy");

		super.onDestroy();

		// Unregisters the observer from onCreate, so media changes no longer reach this fragment.
		if (contentObserver != null) {
			activity.getContentResolver().unregisterContentObserver(contentObserver);
		}
		
		if (adapter != null) {
			adapter.clearLoader();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the move started by ActionModeCallback; only an OK result that carries
		// data reloads the album.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// moving result
					 getLoaderManager().restartLoader(2, getArguments(), loaderCallbacks);
				}
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// When the top back stack entry's tag finds a PhotoDetailsFragment, the item goes to the
		// default handling and none of the choices below apply.
		int entryCount = getFragmentManager().getBackStackEntryCount();
		if (entryCount > 0) {
			BackStackEntry entry = getFragmentManager().getBackStackEntryAt(entryCount - 1);
			if (entry != null) {
				Fragment fragment = getFragmentManager().findFragmentByTag(entry.getName());
				if (fragment != null && fragment instanceof PhotoDetailsFragment) {
					return super.onOptionsItemSelected(item);
				}
			}
		}
        
		if (item.getItemId() == R.id.menu_select) {
			startActionMode();
        } else if (item.getItemId() == R.id.menu_sort_alphabetical) {
            // Each sort saves sortOrder so that later loads keep it, then sorts the adapter and
            // refreshes the grid; before the first load there is no adapter and nothing changes.
            if (adapter != null) {
                sortOrder = SortOrder.SORT_VIDEO_BY_ALPHABETICAL;
                adapter.sortVideos(SortOrder.SORT_VIDEO_BY_ALPHABETICAL);
                adapter.notifyDataSetChanged();
            }
        } else if (item.getItemId() == R.id.menu_sort_latest_to_oldest) {
            if (adapter != null) {
                sortOrder = SortOrder.SORT_VIDEO_BY_LATEST;
                adapter.sortVideos(SortOrder.SORT_VIDEO_BY_LATEST);
                adapter.notifyDataSetChanged();
            }
        } else if (item.getItemId() == R.id.menu_sort_oldest_to_latest) {
            if (adapter != null) {
                sortOrder = SortOrder.SORT_VIDEO_BY_OLDEST;
                adapter.sortVideos(SortOrder.SORT_VIDEO_BY_OLDEST);
                adapter.notifyDataSetChanged();
            }
        }
		
		// True is returned for every item not passed on above, whether it matched a choice or not.
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Both menu callbacks clear the menu first, and items are added only in
		// onPrepareOptionsMenu, outside pick mode.
		menu.clear();
		Log.i("VideosFragment", "onCreateOptionsMenu");

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		Log.i("VideosFragment", "onPrepareOptionsMenu");

		super.onPrepareOptionsMenu(menu);

		if (!UIUtils.isPickAction(activity)) {
			getActivity().getMenuInflater().inflate(R.menu.video_menu, menu);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i("VideosFragment", "onSaveInstanceState");

		super.onSaveInstanceState(outState);
		// These keys match the ones read in onViewCreated; the video list and the adapter state
		// are saved only when an adapter exists.
		outState.putInt("selected_position", gridView != null ? gridView.getFirstVisiblePosition() : 0);
		outState.putBoolean("is_action_mode", actionMode != null);
		if (adapter != null) {
			outState.putSerializable("data", (Serializable) adapter.getVideos());
			adapter.saveState(outState);
		}
		outState.putBoolean("is_choose_album_cover_mode", chooseCoverMode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In pick mode, the tapped video goes to callback and the fragment pops itself off the
		// back stack; with no callback, the tap does nothing.
		if (UIUtils.isPickAction(activity)) {
			if (callback != null) {
				LocalVideo video = (LocalVideo) adapter.getItem(position);
				callback.onResult(video);
				getFragmentManager().popBackStack();
			}

		} else {
			if (adapter != null) {
				if (actionMode != null) {
					// Cover mode takes a single tap and then ends the action mode.
					if (chooseCoverMode) {
						LocalVideo video = (LocalVideo) adapter.getItem(position);
						AnalyticsTracker.trackEvent(activity, "videos_set_cover_shortcut");
						setAlbumCover(video);
						actionMode.finish();
					} else {
						int count = adapter.getSelectedCount();
                        adapter.updateCheckMask(view, position);
                        actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
                        int currentCount = adapter.getSelectedCount();
                        // The menu is rebuilt only when the count crosses between one and more.
                        // For example, going from 1 to 2 or from 2 to 1 invalidates, while going
                        // from 2 to 3 does not, matching the single and multiple menus in
                        // onPrepareActionMode.
                        if ((count <= 1 && currentCount > 1) || (count > 1 && currentCount <= 1)) {
                        	actionMode.invalidate();
                        }
                        // Any selection dismisses the warning toasts, and an empty selection shows
                        // the warning unless it is already up.
                        if (currentCount > 0) {
                        	SuperToast.cancelAllSuperToasts();
                        } else {
                        	if (warningToast != null && !warningToast.isShowing()) {
                        		warningToast.show();
                        	}
                        }
					}

				} else {
					LocalVideo video = (LocalVideo) adapter.getItem(position);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Outside action mode, a tap opens the video with ACTION_VIEW on its Uri and
					// MIME type, passing color_index along when the arguments have it.
					Bundle bundle = getArguments();
					if (bundle != null && bundle.containsKey("color_index")) {
						intent.putExtra("color_index", bundle.getInt("color_index"));
					}
					intent.setDataAndType(video.getUri(), video.getMimeType());
					startActivity(intent);
				}
			}
		}
	}

	void bindVideos(List<LocalVideo> videos) {
		// The header name is the album path, or the volume name when the path is empty.
		String albumName = TextUtils.isEmpty(album.getPath()) ? album.getVolumeName() : album.getPath();
		// Each call replaces the adapter, so the previous adapter's selection is lost unless
		// restoreState follows, as it does in onViewCreated.
		adapter = new VideoGridAdapter(activity, videos, albumName, colors, coverClickListener);
		gridView.setAdapter(adapter);
		// Scrolls to the position saved by onSaveInstanceState, or to 0 when none was saved.
		gridView.setSelection(selectedPosition);
		gridView.setOnItemLongClickListener(longClickListener);
		adapter.notifyDataSetChanged();
	}
	
	final void startActionMode() {
		// Opens at most one mode; repeated calls only turn the adapter's selection mode back on
		// and refresh the title with the current count.
		if (actionMode == null) {
			actionMode = activity.startSupportActionMode(actionModeCallback);
		}
		if (adapter != null) {
			adapter.setSelectionMode(true);
			actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
		}
	}
	
	final void setAlbumCover(LocalVideo video) {
		// The adapter's cover key is updated only when renameVideoAlbum reports success, and the
		// runnables at 150 ms and 300 ms are posted only when the grid is scrolled to the top.
		boolean result = LocalMediaLoader.renameVideoAlbum(activity, album, video.getFilePath());
		if (result) {
			adapter.setCoverKey(video.getFilePath());
			if (gridView.getFirstVisiblePosition() == 0) {
				gridView.postDelayed(new CoverUpdateRunnable(this), 150);
				gridView.postDelayed(new CoverUpdateFollowUpRunnable(this), 300);
			}
		}
	}

}
