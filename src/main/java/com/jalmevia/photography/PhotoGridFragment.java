/*
 * Shows one album's photos in a sticky-header grid and reacts to taps on them. Photos come either
 * from saved state or from loader 2, and showPhotos builds a fresh adapter from each list. Taps
 * either return a photo in pick mode, toggle checks or set the cover while an action mode runs,
 * open a GIF viewer, or run a zoom from the thumbnail into a full-screen image whose end listener
 * opens the details fragment. Helper listeners keep a reference to this fragment and read or write
 * its package-private fields, such as adapter, zoomAnimator, expandedImage, actionMode and the
 * overlay measurements. A media content observer is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.gif.GifActivity;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.ColorEvaluator;
import com.jalmevia.photography.widget.GridColumnUtils;
import com.jalmevia.photography.widget.HeaderButtonClickListener;
import com.jalmevia.photography.widget.IntentHandler;
import com.jalmevia.photography.widget.ScreenSizeBucket;
import com.jalmevia.photography.widget.ShareActivityListener;
import com.jalmevia.photography.widget.SquareThumbnailDrawable;
import com.jalmevia.photographyws.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener, SelectionState {

    /**
     * Set in onAttach; the cast requires the host to be an ActionBarActivity.
     */
    ActionBarActivity activity;
    /**
     * Null until showPhotos runs, so most public methods check it first.
     */
    PhotoGridAdapter adapter;
    
    /**
     * Set when a zoom starts and cleared by AlbumZoomAnimatorListener on end or cancel; while it
     * is running, further photo taps are ignored.
     */
    Animator zoomAnimator;
    /**
     * Grid position that showPhotos scrolls to; it is restored from "selected_position", which
     * holds the first visible position at save time.
     */
    private int selectedPosition;
    StickyGridHeadersGridView gridView;
    /**
     * Looked up in the activity's layout, not in this fragment's view, so it overlays the whole
     * grid.
     */
    ImageView expandedImage;
    
    /**
     * Non-null while the selection action mode runs; its presence is saved as "is_action_mode".
     */
    ActionMode actionMode;
    
    LocalAlbum album;
    /**
     * Row of ThemeResources.themes picked by the "color_index" argument; element 0 is the grid
     * background and the array is handed to each adapter.
     */
    private int[] colorPalette;
    
    SortOrder sortOrder = SortOrder.SORT_PHOTO_BY_LATEST;
    
    SuperToast selectWarningToast;
    
    /**
     * Filled from a result for request code 0, together with reloadOnResume.
     */
    Uri pendingImageUri;
    
    /**
     * Set by onActivityResult and consumed once by onResume, which restarts loader 2.
     */
    protected boolean reloadOnResume;
    
    ImageView translateImage;
    
    /**
     * Declared before mediaObserver so that field's initializer receives a non-null handler.
     */
    Handler backHandler = new BackPressHandler(this);

    /**
     * Color overlay for the action bar
     */
    int overlayColor;
    
    boolean deleteInProgress;
    
    /**
     * Used to calculate the measurements of the action bar
     * colour overlay's fade effect
     */
    float panelHeight;
    /**
     * Stays 0 unless onCreate runs on JELLY_BEAN or below and finds the system dimension.
     */
    int statusBarHeight;
    
    /**
     * While true, a tap in action mode sets the album cover instead of toggling a check; it is
     * saved and restored with the instance state.
     */
    boolean chooseCoverMode;

    public PhotoGridFragment() {
    }
    
    /**
     * Lets the caller supply the callback that receives a photo picked in pick mode.
     */
    public PhotoGridFragment(ResultCallback listener) {
        selectListener = listener;
    }

    private ResultCallback selectListener;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActionBarActivity) activity;
        // A listener passed to the constructor wins; otherwise a pick action falls back to
        // MainActivity's callback, so in pick mode the host must be a MainActivity.
        if (selectListener == null && UIUtils.isPickAction(activity)) {
            selectListener = ((MainActivity) activity).photoPickCallback;
        }
    }
    
    /**
     * 1) setup internal state and variables
     * 2) register the media content observer
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("PhotosFragment", "onCreate");
        super.onCreate(savedInstanceState);
       
        AnalyticsHelper.sendScreenView(activity, "photo grid");
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Preference values "0", "1" and "2" select latest, oldest and alphabetical; e.g. "1"
        // gives SORT_PHOTO_BY_OLDEST. Any other number or unparsable text falls back to latest,
        // and a missing key keeps the field's default of latest.
        String pref = prefs.getString("photos_sort", null);
        if (pref != null) {
            try {
                int value = Integer.parseInt(pref);
                switch (value) {
                case 0:
                    sortOrder = SortOrder.SORT_PHOTO_BY_LATEST;
                    break;
                case 1:
                    sortOrder = SortOrder.SORT_PHOTO_BY_OLDEST;
                    break;
                case 2:
                    sortOrder = SortOrder.SORT_PHOTO_BY_ALPHABETICAL;
                    break;
                default:
                    sortOrder = SortOrder.SORT_PHOTO_BY_LATEST;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sortOrder = SortOrder.SORT_PHOTO_BY_LATEST;
            }
        }
        
        Bundle arguments = getArguments();
        // Arguments must be present and must carry "album"; a missing "color_index" reads as 0 and
        // picks the first theme row.
        album = arguments.getParcelable("album");
        int colorIndex = arguments.getInt("color_index");
        colorPalette = ThemeResources.themes[colorIndex];
        
        // Kept as a float so GridScrollListener's fade ratio is computed in floating point.
        panelHeight = activity.getResources().getDimensionPixelSize(R.dimen.album_item_panel_height);
        overlayColor = activity.getResources().getColor(R.color.light_alpha_black);
        
        // Must be matched by the unregister call in onDestroy, since the observer holds this
        // fragment and its handler.
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // get status bar height
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = 0;
            if (id > 0)
                statusBarHeight = activity.getResources().getDimensionPixelSize(id);
        }
    }
    
    /**
     * 1) set action bar title and backgrounds
     * 2) inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("PhotosFragment", "onCreateView");
        ActionBar supportActionBar = activity.getSupportActionBar();
        // This count comes from the album metadata; showPhotos later replaces it with the size of
        // the loaded list.
        supportActionBar.setTitle(album.getTitle() + "  (" + album.getCount() + ")");
        // Above GINGERBREAD_MR1 the bar starts transparent because GridScrollListener fades the
        // overlay in; older versions get the overlay colour directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            supportActionBar.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        } else {
            supportActionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.color.light_alpha_black));
        }
        supportActionBar.setSplitBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        
        // Needed so the fragment takes part in the menu callbacks below.
        setHasOptionsMenu(true);
        
        return inflater.inflate(R.layout.fragment_photo_layout, null);
    }
    
    @Override
    public void onResume() {
        Log.i("PhotosFragment", "onResume");
        super.onResume();
        
        // Gives the action mode's context bar the same overlay colour as the faded action bar.
        final View decor = UIUtils.findActionBarContextView(activity);
        if (decor != null) {
            decor.setBackgroundResource(R.color.light_alpha_black);
        }
        
        translateImage = (ImageView) activity.findViewById(R.id.album_translate_image);
        if (translateImage != null) {
            // Hands the shared album transition image to FadeInRunnable after a 500 ms delay.
            translateImage.postDelayed(new FadeInRunnable(this), 500L);
        }
        
        if (reloadOnResume) {
            reloadOnResume = false;
            // restartLoader discards the old load so changes made by the returning activity are
            // picked up.
            getLoaderManager().restartLoader(2, getArguments(), loaderCallbacks);
        }
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.i("PhotosFragment", "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }
    
    /**
     * 1) see if there is cached state to be restored
     * 2) setup background color for this fragment
     * 3) setup the photo grid of the selected album
     * 4) restore the saved photos, or init the loader when there are none
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        selectWarningToast = SuperToast.create(activity, activity.getString(R.string.photo_fragment_select_warning), SuperToast.Duration.EXTRA_LONG);
        
        // A state held in FragmentStateCache under this class name takes priority over the system
        // bundle, and takeState consumes it.
        Bundle savedState = FragmentStateCache.getInstance().takeState(getClass().getName());
        if (savedState != null) savedInstanceState = savedState;
        
        view.findViewById(R.id.photo_grid_root).setBackgroundResource(colorPalette[0]);
        expandedImage = (ImageView) activity.findViewById(R.id.expanded_image);
        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.photo_grid);
        boolean loadFromDb = true;

        // Column width comes from the screen width and the column count from its size bucket;
        // spacing is zero so thumbnails sit edge to edge.
        int photoThumbnailSize = GridColumnUtils.computeColumnWidth(activity.getResources().getDisplayMetrics().widthPixels);

        gridView.setStretchMode(StickyGridHeadersGridView.STRETCH_COLUMN_WIDTH);
        gridView.setColumnWidth(photoThumbnailSize);
        ScreenSizeBucket screenBucket = ScreenSizeBucket.forWidth(activity.getResources().getDisplayMetrics().widthPixels);
        gridView.setNumColumns(screenBucket.getColumnCount());
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setAreHeadersSticky(false);
        gridView.setOnItemClickListener(this);
        gridView.setOnHeaderClickListener(new HeaderButtonClickListener(R.id.btn_set_cover));
        gridView.setOnScrollListener(new GridScrollListener(this));

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_position", 0);
            @SuppressWarnings("unchecked")
            List<LocalPhoto> photos = (List<LocalPhoto>) savedInstanceState.getSerializable("data");
            // A missing or empty saved list still leaves loadFromDb true, so the loader runs
            // instead.
            if (photos != null && photos.size() > 0) {
                loadFromDb = false;
            }
            this.chooseCoverMode = savedInstanceState.getBoolean("is_choose_album_cover_mode");
            if (chooseCoverMode) {
                // The adapter may still be null here, in which case only the action mode starts;
                // the restored adapter is put into selection mode by the call below.
                enterSelectionMode();
            }
            
            if (!loadFromDb) {
                showPhotos(photos);
                // The adapter is newly made by showPhotos, so its saved selection must be restored
                // after that call and before selection mode is entered again.
                adapter.restoreState(savedInstanceState);
                if (savedInstanceState.getBoolean("is_action_mode", false)) {
                    enterSelectionMode();
                }
            }
        }
        
        // if loadFromDb is true, then that means there is no
        // saved state to load from. load it from db then.
        if (loadFromDb) {
            // initLoader reuses an existing loader 2 if one is running, whereas the restartLoader
            // calls elsewhere force a new load.
            getLoaderManager().initLoader(2, getArguments(), loaderCallbacks);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The details fragment is added with its class name as both tag and back stack name, so
        // the top entry's name finds it here.
        int backStack = getFragmentManager().getBackStackEntryCount();
        if (backStack > 0) {
            FragmentManager.BackStackEntry backStackEntryAt = getFragmentManager().getBackStackEntryAt(backStack - 1);
            if (backStackEntryAt != null) {
                Fragment f = getFragmentManager().findFragmentByTag(backStackEntryAt.getName());
                if (f != null && f instanceof PhotoDetailsFragment) {
                    // the photo details fragment is on top, so don't process it here
                    return super.onOptionsItemSelected(item);
                }
            }
        }
        
        // Each sort item updates sortOrder and re-sorts in place only when an adapter exists,
        // while the analytics event is sent either way; every item, even an unhandled one, returns
        // true.
        if (item.getItemId() == R.id.menu_select) {
            enterSelectionMode();
            AnalyticsHelper.sendMenuAction(activity, "photos_select");
        } else if (item.getItemId() == R.id.menu_sort_alphabetical) {
            if (adapter != null) {
                sortOrder = SortOrder.SORT_PHOTO_BY_ALPHABETICAL;
                adapter.sortPhotos(SortOrder.SORT_PHOTO_BY_ALPHABETICAL);
                adapter.notifyDataSetChanged();
            }
            AnalyticsHelper.sendMenuAction(activity, "photo_sort_alphabetical");
        } else if (item.getItemId() == R.id.menu_sort_latest_to_oldest) {
            if (adapter != null) {
                sortOrder = SortOrder.SORT_PHOTO_BY_LATEST;
                adapter.sortPhotos(SortOrder.SORT_PHOTO_BY_LATEST);
                adapter.notifyDataSetChanged();
            }
            AnalyticsHelper.sendMenuAction(activity, "photo_sort_latest");
        } else if (item.getItemId() == R.id.menu_sort_oldest_to_latest) {
            if (adapter != null) {
                sortOrder = SortOrder.SORT_PHOTO_BY_OLDEST;
                adapter.sortPhotos(SortOrder.SORT_PHOTO_BY_OLDEST);
                adapter.notifyDataSetChanged();
            }
            AnalyticsHelper.sendMenuAction(activity, "photo_sort_oldest");
        }
        return true;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        Log.i("PhotosFragment", "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so items from earlier fragments do not pile up;
        // pick mode shows no menu at all.
        menu.clear();
        Log.i("PhotosFragment", "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        
        if (UIUtils.isPickAction(activity)) return;
        getActivity().getMenuInflater().inflate(R.menu.photo_menu, menu);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("PhotosFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        int position = 0;
        if (gridView != null) {
            // The first visible position is stored as "selected_position", so restoring scrolls
            // back to the same spot.
            position = gridView.getFirstVisiblePosition();
        }
        outState.putInt("selected_position", position);
        outState.putBoolean("is_action_mode", actionMode != null);
        if (adapter != null) {
            // The adapter's list must be Serializable for this cast and for the details arguments.
            outState.putSerializable("data", (Serializable) adapter.getPhotos());
            adapter.saveState(outState);
        }
        outState.putBoolean("is_choose_album_cover_mode", chooseCoverMode);
    }
    
    @Override
    public void onDestroyView() {
        Log.i("PhotosFragment", "onDestroyView");
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        Log.i("PhotosFragment", "onDestroy");
        super.onDestroy();
        
        if (mediaObserver != null) {
            // Pairs with the register call in onCreate.
            activity.getContentResolver().unregisterContentObserver(mediaObserver);
        }

        if (adapter != null) adapter.cancelLoading();
        
        // discard any saved state.
        FragmentStateCache.getInstance().discardState(getClass().getName());
        
        getLoaderManager().destroyLoader(2);
    }
    
    @Override
    public final boolean handleBack() {
        // discard any saved state.
        FragmentStateCache.getInstance().discardState(getClass().getName());
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 defers the reload to onResume and keeps the returned URI; result code 1
        // restarts the loader at once. Results without data or not OK are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            pendingImageUri = data.getData();
            reloadOnResume = true;
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            getLoaderManager().restartLoader(2, getArguments(), loaderCallbacks);
        }
    }
    
    /**
     * Clicking on photos.
     * 
     * 1. In pick mode, hand the photo to the listener and go back.
     * 2. In selection mode, flip the check or set the album cover.
     * 3. Otherwise, launch the photo view.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // In pick mode a tap with no listener does nothing; with one, the photo goes to the
        // listener and this fragment is popped.
        if (UIUtils.isPickAction(activity)) {
            if (selectListener != null) {
                LocalPhoto data = (LocalPhoto) adapter.getItem(position);
                selectListener.onResult(data);
                getFragmentManager().popBackStack();
            }
            return;
        }
        
        if (adapter == null) return;
        if (actionMode != null) {
            // In cover mode one tap sets the cover and ends the action mode.
            if (this.chooseCoverMode) {
                LocalPhoto data = (LocalPhoto) adapter.getItem(position);
                AnalyticsHelper.sendMenuAction(activity, "photos_set_cover_shortcut");
                setAlbumCover(data);
                actionMode.finish();
            } else {
                int oldCount = adapter.getSelectedCount();
                adapter.updateCheck(view, position);
                actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
                int newCount = adapter.getSelectedCount();
                // The menu is rebuilt only when the count crosses between one and more than one;
                // e.g. 1 to 2 and 2 to 1 invalidate, 2 to 3 does not.
                if ((oldCount <= 1 && newCount > 1) || (oldCount > 1 && newCount <= 1)) {
                    // refresh the action menu when the count crosses a single selection
                    actionMode.invalidate();
                }         
                // Any selection hides warning toasts; dropping to zero selected shows the warning
                // unless it is already showing.
                if (newCount > 0) {
                    SuperToast.cancelAllSuperToasts();
                } else {
                    if (selectWarningToast != null && selectWarningToast.isShowing() == false) {
                        selectWarningToast.show();
                    }
                }
            }
            return;
        }
        
        final LocalPhoto data = (LocalPhoto) adapter.getItem(position);
        if ("image/gif".equals(data.getMimeType())) {
            Intent intent = new Intent(activity, GifActivity.class);
            intent.putExtra("color_index", getArguments().getInt("color_index"));
            intent.setDataAndType(data.getUri(), data.getMimeType());
            startActivity(intent);
        } else {
            final ImageView thumbView = (ImageView) view.findViewById(R.id.photo_image);
            Drawable drawable = thumbView.getDrawable();
            // The zoom needs the thumbnail's bitmap, so a tap before a SquareThumbnailDrawable is
            // in place does nothing.
            if (drawable instanceof SquareThumbnailDrawable == false) return;
            
            final Bitmap bmp = ((SquareThumbnailDrawable) drawable).getBitmap();
            // A tap while a zoom runs is ignored; a leftover animator that is not running is
            // cancelled before a new one starts.
            if (zoomAnimator != null && zoomAnimator.isRunning()) return;
            
            final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            if (zoomAnimator != null) zoomAnimator.cancel();
            // set up the initial state

            expandedImage.setImageBitmap(bmp);
            ViewHelper.setAlpha(expandedImage, 1f);
            
            // setup the initial size of imageview
            Rect iniBound = new Rect();
            Rect finalBound = new Rect();
            Point diff = new Point();
            thumbView.getGlobalVisibleRect(iniBound);
            
            View rootView = activity.findViewById(R.id.photo_grid_root);
            
            final float scaleFactor;
            rootView.getGlobalVisibleRect(finalBound, diff);
            // Both rectangles are shifted by the root's global offset, so the translations below
            // are in the root view's coordinates.
            iniBound.offset(-diff.x, -diff.y);
            finalBound.offset(-diff.x, -diff.y);

            float startBoundAspectRatio = ((float)iniBound.width())/iniBound.height();
            float finalBoundAspectRatio = ((float)finalBound.width())/finalBound.height();
            float diffStartX, diffStartY; // in case if we have to crop the view later
            // Example: a 100x100 thumbnail (ratio 1) and a 400x800 root (ratio 0.5) take the else
            // branch; scale is 100/400 = 0.25, the scaled height is 200, so the start box grows by
            // 50 above and below to 100x200, matching the root's shape.
            if (finalBoundAspectRatio > startBoundAspectRatio) {
                // final bound has a wider aspect ratio than initial bound
                // so scale the image to fit the height
                scaleFactor = ((float)iniBound.height())/finalBound.height();
                float downFinalWidth = finalBound.width() * scaleFactor;
                diffStartX = (downFinalWidth - iniBound.width()) / 2;
                iniBound.left -= diffStartX;
                iniBound.right += diffStartX;
            } else {
                // fix the width
                scaleFactor = ((float)iniBound.width())/finalBound.width();
                float downFinalHeight = finalBound.height() * scaleFactor;
                diffStartY = (downFinalHeight - iniBound.height()) / 2;
                iniBound.top -= diffStartY;
                iniBound.bottom += diffStartY;
            }
            
            // The thumbnail is hidden so only the expanded copy is seen; AlbumZoomAnimatorListener
            // makes it opaque again on end or cancel.
            ViewHelper.setAlpha(thumbView, 0f);

            expandedImage.setVisibility(View.VISIBLE);
            // A top-left pivot makes scaling grow from the same corner that the translation moves,
            // so the image stays aligned with its start box.
            ViewHelper.setPivotX(expandedImage, 0f);
            ViewHelper.setPivotY(expandedImage, 0f);
            AnimatorSet set = new AnimatorSet();
            // Moves the image from the start box to the root's top-left corner while its scale
            // rises from scaleFactor to 1.
            set.play(ObjectAnimator.ofFloat(expandedImage, "translationX", new float[]{iniBound.left, finalBound.left}))
                        .with(ObjectAnimator.ofFloat(expandedImage, "translationY", new float[]{iniBound.top, finalBound.top}))
                        .with(ObjectAnimator.ofFloat(expandedImage, "scaleX", new float[]{scaleFactor, 1f})).with(ObjectAnimator.ofFloat(expandedImage, "scaleY", new float[]{scaleFactor, 1f}));
            set.setDuration(duration);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AlbumZoomAnimatorListener(this, thumbView, position));
            // animate the background color of the expanded imageview
            ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ColorEvaluator(), new Object[]{Color.parseColor("#00000000"), Color.parseColor("#FF000000")});
            backgroundColorAnimator.setInterpolator(new DecelerateInterpolator());
            backgroundColorAnimator.addUpdateListener(new ColorUpdateListener(this));
            backgroundColorAnimator.setDuration(duration);
            backgroundColorAnimator.start();
            
            set.start();
            // Stored so later taps see the running animation and the end listener can clear it.
            zoomAnimator = set;
        }
    }
    
    final void showPhotosAt(List<LocalPhoto> photos, int position) {
        selectedPosition = position;
        showPhotos(photos);
    }
    
    final void selectPhotoByUri(List<LocalPhoto> photos, Uri uri) {
        // Linear search for the first photo whose URI equals uri; if none matches,
        // selectedPosition is left as it was.
        boolean found = false;
        int position = 0;
        for (LocalPhoto p: photos) {
            if (p.getUri().equals(uri)) {
                found = true;
                break;
            }
            position++;
        }

        if (found) {
            showPhotosAt(photos, position);
        } else {
            showPhotos(photos);
        }
    }
    
    void showPhotos(List<LocalPhoto> photos) {
        ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle(album.getTitle() + "  (" + photos.size() + ")");
        String subtitle = TextUtils.isEmpty(album.getPath()) ? album.getVolumeName() : album.getPath();
        // A new adapter is built on every call, so selection and cover state must be restored
        // after this, as onViewCreated does; the subtitle is the album path, or the volume name
        // when the path is empty.
        adapter = new PhotoGridAdapter(activity, photos, subtitle, colorPalette, headerClickListener);
        gridView.setAdapter(adapter);
        gridView.setSelection(selectedPosition);
        gridView.setOnItemLongClickListener(longClickListener);
        adapter.notifyDataSetChanged();
    }
    
    public final void scrollToPosition(int position) {
        if (gridView != null) {
            gridView.setSelection(position);
        }
    }
    
    public final void hideExpandedImage() {
        if (expandedImage != null) {
            expandedImage.setVisibility(View.INVISIBLE);
            ViewHelper.setAlpha(expandedImage, 0f);
            // Also pauses thumbnail loading in the adapter until resumeImageLoading turns it back
            // on.
            if (adapter != null) adapter.setLoadImages(false);
        }
    }
    
    public final void resumeImageLoading() {
        if (adapter != null) {
            adapter.setLoadImages(true);
        }
    }
    
    public final View getGridItemView(int position) {
        return adapter != null? adapter.getViewAt(position) : null;
    }
    
    public final void removePhotos(List<LocalPhoto> photos) {
        if (photos != null && adapter != null) {
            adapter.removePhotos(photos);
        }
    }
    
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the user to confirm deleting the given photos.
     */
    void confirmDeletePhotos(List<LocalPhoto> photos) {
        if (photos != null && photos.size() > 0) {
            // The confirm listener gets its own copy, so later changes to the passed list do not
            // alter what will be deleted.
            ArrayList<LocalPhoto> toDelete = new ArrayList<LocalPhoto>();
            for (LocalPhoto photo : photos) {
                toDelete.add(photo);
            }
            MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
            // The plural message is used for two or more photos; a null or empty list shows no
            // dialog.
            builder.setMessage(photos.size() > 1 ? R.string.delete_photos_warning : R.string.delete_photo_warning);
            builder.setPositiveButton(activity.getString(R.string.btn_ok), new DeleteConfirmListener2(this, toDelete));
            builder.setNegativeButton(activity.getString(R.string.btn_cancel), new CancelClickListener(this));
            builder.show();
        }
    }

    /**
     * Shows the progress dialog and runs the background task on the given photos.
     */
    void startPhotoTask(List<LocalPhoto> photos, int action) {
        if (photos != null && photos.size() > 0) {
            LocalPhoto[] photoArray = new LocalPhoto[photos.size()];
            photos.toArray(photoArray);
            // The wait dialog is shown before the task starts; the action code is passed through
            // unchanged to RotatePhotosTask.
            PleaseWaitDialog.newInstance().show(getFragmentManager(), PleaseWaitDialog.class.getName());
            new RotatePhotosTask(this, action).execute(new LocalPhoto[][]{photoArray});
        }
    }

    @Override
    public final boolean handleUp() {
        return false;
    }
    
    public final ImageLoader getDataSource() {
        return adapter != null ? adapter.getImageLoader() : null;
    }
    
    /**
     * Starts the selection action mode if it is not running yet
     * and puts the adapter into selection mode.
     */
    final void enterSelectionMode() {
        // A running action mode is reused, so repeated calls do not start a second one.
        if (actionMode == null) {
            // no action mode is currently running.
            // so we may safely go ahead and start one.
            actionMode = activity.startSupportActionMode(actionModeCallback);
        }
        // With no adapter yet, only the action mode starts and its title is left unset.
        if (adapter != null) {
            adapter.setSelectionMode(true);
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        }
    }

    final void setAlbumCover(LocalPhoto p) {
        // The adapter, toast and scroll are updated only when the rename succeeds; a failure
        // changes nothing.
        if (LocalMediaLoader.renameImageAlbum(activity, album, p.getFilePath())) {
            adapter.setCoverKey(p.getFilePath());
            SuperToast.create(activity, getString(R.string.complete_warning), SuperToast.Duration.SHORT).show();
            if (gridView.getFirstVisiblePosition() == 0) {
                // Scrolling is scheduled twice, at 150 and 300 ms, and only when the grid is
                // already at its top.
                gridView.postDelayed(new ScrollToTopRunnable(this), 150);
                gridView.postDelayed(new ScrollToTopDelayedRunnable(this), 300);
            }
        }
    }

    /**
     * These helpers are built in field initializers, so each receives this instance before
     * onAttach has set activity.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks = new AlbumLoaderCallbacks2(this);

    /**
     * The long click listener for the grid items.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new PhotoItemLongClickListener(this);
    
    protected ActionMode.Callback actionModeCallback = new PhotoActionModeCallback(this);
    
    protected ShareActivityListener shareListener = new ShareListener(this);

    IntentHandler setAsListener = new SetAsListener(this);

    private ContentObserver mediaObserver = new ExternalUriObserver2(this, backHandler);
    
    private View.OnClickListener headerClickListener = new CoverClickListener(this);

}
