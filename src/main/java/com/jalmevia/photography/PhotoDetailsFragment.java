/*
 * Shows photos full screen in a pager, one photo per page, starting from the list, album and
 * position in the fragment arguments. The page views and the gesture delegate report touch, zoom,
 * fling and animation events back to this fragment. Those callbacks set or clear the shared
 * pageScrolling flag, which decides whether getPaint hands out the filtering paint, and they drive
 * zoom, bounce and hiding of the action bar and panel. Page changes and zoom gestures request
 * uncached images for the current page, and loadingFlags holds back a repeat preview request for a
 * photo until its flag is cleared. Panel buttons and options items share one dispatch, and a crop
 * result or a media-store change sets needsReload so that onResume restarts the album loader.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.component.GestureCallback;
import com.jalmevia.photography.component.GestureTouchDelegate;
import com.jalmevia.photography.crop.CropImageActivity;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.gif.GifActivity;
import com.jalmevia.photography.information.InformationActivity;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.LoadRequestBuilder;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.widget.AnimationListener;
import com.jalmevia.photography.widget.Availability;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photography.widget.FlingListener;
import com.jalmevia.photography.widget.PaintProvider;
import com.jalmevia.photography.widget.ViewPagerEx;
import com.jalmevia.photography.widget.ZoomCallback;
import com.jalmevia.photography.widget.ZoomOutPageTransformer;
import com.jalmevia.photographyws.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoDetailsFragment extends Fragment implements ViewPager.OnPageChangeListener, SelectionState, GestureCallback, Availability,
        ZoomCallback, FlingListener, PaintProvider, AnimationListener {
    
    /**
     * Set in onAttach. The cast requires the host to be an ActionBarActivity, whose support action
     * bar and fragment manager are used throughout.
     */
    ActionBarActivity activity;
    
    private ActionBar actionBar;
    
    /**
     * Untyped list of LocalPhoto, read from the "data" argument or from saved state; pager page i
     * shows photos.get(i).
     */
    List photos;
    /**
     * Index of the page on screen. It is saved in onSaveInstanceState, updated by onPageSelected
     * and showPhoto, and read by the menu actions.
     */
    int currentPosition;
    ViewPagerEx pager;
    
    /**
     * Grid fragment found by tag in onCreate. It may be null, so each use here is guarded, and
     * ShowExpandedImageRunnable is posted only when exitDetails finds it non-null.
     */
    PhotoGridFragment photoFragment;
    private LocalAlbum album;
    
    private View funcPanel;
    private GestureTouchDelegate gestureDelegate;
    private ImageLoader bitmapLoader;
    private Paint paint;
    /**
     * True while a touch, fling, zoom, page scroll or view animation is in progress; getPaint
     * returns null while it is set.
     */
    private boolean pageScrolling;
    
    /**
     * Tracks whether the function panel is shown, so the show and hide animations run only on a
     * real change. It starts from the action bar's visibility in onCreateView.
     */
    private boolean actionBarShowing;
    private Animation showFuncAnim;
    private Animation hideFuncAnim;
    
    private CharSequence savedTitle;
    
    /**
     * Set by a successful crop result or a media-store change; onResume clears it and restarts the
     * album loader.
     */
    boolean needsReload;
    Uri resultUri;
    /**
     * True when the fragment is opened with is_view_action. It hides delete and the editing menu
     * items, and makes leaving finish the activity instead of popping the back stack.
     */
    private boolean viewAction;
    
    /**
     * Page that onPageSelected cleans up on the next page change; it starts at the opened
     * position.
     */
    private int lastPosition;
    /**
     * Maps a photo's large cache key to an AtomicBoolean that is set once a preview load has been
     * requested, so no second request goes out for that photo.
     */
    private HashMap loadingFlags = new HashMap();
    
    /**
     * Overlay image in the activity layout, used by ShowExpandedImageRunnable for the return
     * animation.
     */
    ImageView expandedImage;
    DetailsPagerAdapter pagerAdapter;
    /**
     * currentBitmap is recycled on each page change in onPageSelected.
     */
    Bitmap currentBitmap, spareBitmap;
    
    private Handler handler = new Handler();
    /**
     * Set by DeleteConfirmListener when a delete starts; while it is true, further confirmations
     * do nothing.
     */
    boolean deleting;
    
    private View.OnClickListener menuClickListener = new MenuClickListener(this);
    
    private View.OnClickListener itemClickListener = new ActionButtonClickListener(this);
    
    /**
     * Registered on the external images uri in onCreate and unregistered in onDestroy.
     */
    private ContentObserver contentObserver = new ExternalUriObserver(this, handler);
    
    private LoaderCallbacks loaderCallbacks = new AlbumLoaderCallbacks(this);
    
    /**
     * Default used by the no-argument constructor, which is the one the framework calls when it
     * re-creates the fragment.
     */
    SortOrder sortOrder =SortOrder.SORT_PHOTO_BY_LATEST;
    
    public PhotoDetailsFragment() {
        super();
    }
    
    public PhotoDetailsFragment(SortOrder sort) {
        super();
        sortOrder = sort;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        this.activity = (ActionBarActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AnalyticsHelper.sendScreenView(activity, "details view");
        
        // Arguments are read first. A cached or saved state below overrides photos, position and
        // album.
        photos = (List) getArguments().getSerializable("data");
        album = (LocalAlbum) getArguments().getParcelable("album");
        currentPosition = getArguments().getInt("current_position");
        viewAction = getArguments().getBoolean("is_view_action", false);
        lastPosition = currentPosition;
        FragmentManager manager = activity.getSupportFragmentManager();
        photoFragment = (PhotoGridFragment) manager.findFragmentByTag(PhotoGridFragment.class.getName());
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // Uses the grid's image loader when the grid exists and has one; otherwise a new loader is
        // created for this activity.
        if (photoFragment != null) {
            bitmapLoader = photoFragment.getDataSource();
        }
        if (bitmapLoader == null) {
            bitmapLoader = BitmapUtils.createImageLoader(activity);
        }
        
        // A state stored in FragmentStateCache under this class name replaces the framework bundle
        // when one is present.
        Bundle savedData = FragmentStateCache.getInstance().takeState(getClass().getName());
        
        if (savedData != null) {
            savedInstanceState = savedData;
        }
        
        // Handed to every adapter that setupPager builds.
        gestureDelegate = new GestureTouchDelegate(activity, this, true);
        
        if (savedInstanceState != null) {
            photos = (List) savedInstanceState.getSerializable("data");
            currentPosition = savedInstanceState.getInt("selected_position");
            album = (LocalAlbum) savedInstanceState.getParcelable("album");
        }
        
        // Both panel animations fill after, so the panel stays where the last animation left it.
        showFuncAnim = AnimationUtils.loadAnimation(activity, R.anim.move_from_bottom_to_top);
        showFuncAnim.setFillAfter(true);
        hideFuncAnim = AnimationUtils.loadAnimation(activity, R.anim.move_from_top_to_bottom);
        hideFuncAnim.setFillAfter(true);
        
        // Descendant uris are included, so a change to any single image also reaches the observer.
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position", currentPosition);
        outState.putSerializable("data", (Serializable) photos);
        outState.putParcelable("album", album);
        outState.putBoolean("is_view_action", viewAction);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the current title and bar visibility: onDestroy puts the title back, and
        // hideChrome uses the visibility as the panel's starting state.
        actionBar = activity.getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        savedTitle = actionBar.getTitle();
        setHasOptionsMenu(true);
        actionBarShowing = actionBar.isShowing();
        return inflater.inflate(R.layout.fragment_details_layout, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = (ViewPagerEx) view.findViewById(R.id.pagger);
        funcPanel = view.findViewById(R.id.func_panel);
        
        view.findViewById(R.id.menu_share).setOnClickListener(menuClickListener);
        View deleteButton = view.findViewById(R.id.menu_delete);
        deleteButton.setOnClickListener(menuClickListener);
        view.findViewById(R.id.menu_info).setOnClickListener(menuClickListener);
        
        // In view mode the delete button is removed from the layout entirely.
        if (viewAction) {
            deleteButton.setVisibility(View.GONE);
        }
        
        // The page transformer is set only above API level 10.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            pager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
        pager.setPagingCallback(this);
        pager.setOnPageChangeListener(this);
        setupPager();
        
        // Reads photos.get(currentPosition), so the restored position must lie inside the list.
        showTitle(currentPosition);
        
        // Posting queues ReadyCheckRunnable on the UI thread, to run after onViewCreated returns
        // rather than inside it.
        pager.post(new ReadyCheckRunnable(this));
        expandedImage = (ImageView) activity.findViewById(R.id.expanded_image);
        // The details view opens with the action bar and panel hidden.
        hideChrome();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from another screen, hides the grid's overlay image and keeps the grid
        // scrolled to the current photo.
        if (photoFragment != null) {
            photoFragment.hideExpandedImage();
            photoFragment.scrollToPosition(currentPosition);
        }
        
        if (needsReload) {
            needsReload = false;
            // Loader id 3 restarts with the original arguments, so the album is queried again
            // after a crop or a media change.
            getLoaderManager().restartLoader(3, getArguments(), loaderCallbacks);
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, and clearing it first stops items from being added
        // twice.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        getActivity().getMenuInflater().inflate(R.menu.details_menu, menu);
        // View mode hides crop, move, copy, rotate and album-cover items; each lookup is
        // null-checked, so an id missing from the menu is skipped.
        if (viewAction) {
            MenuItem crop = menu.findItem(R.id.menu_crop);
            if (crop != null) {
                crop.setVisible(false);
            }
            crop = menu.findItem(R.id.menu_move);
            if (crop != null) {
                crop.setVisible(false);
            }
            crop = menu.findItem(R.id.menu_copy);
            if (crop != null) {
                crop.setVisible(false);
            }
            crop = menu.findItem(R.id.menu_rotate);
            if (crop != null) {
                crop.setVisible(false);
            }
            crop = menu.findItem(R.id.menu_set_as_album_cover);
            if (crop != null) {
                crop.setVisible(false);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options items go through the same dispatch as the panel buttons and are always reported
        // as handled.
        onMenuItemSelected(item.getItemId());
        return true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, then shows the action bar that hideChrome hid
        // and restores the title saved in onCreateView.
        if (contentObserver != null) {
            activity.getContentResolver().unregisterContentObserver(contentObserver);
        }
        actionBar.show();
        actionBar.setTitle(savedTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the crop request from onMenuItemSelected; only an OK result that
        // carries data marks a reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            resultUri = data.getData();
            needsReload = true;
        }
    }

    /**
     * Returns true only when a current page view exists and its scale is at most 1.
     */
    @Override
    public final boolean isAvailable() {
        BounceImageViewTouch imageView = currentImageView();
        if (imageView == null) {
            return false;
        }
        return imageView.getScale() <= 1.0f;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging and settling both count as scrolling; only the idle state clears the flag.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            pageScrolling = true;
        } else {
            pageScrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Switches to page pos and cleans up after lastPosition: it resets that page's zoom, reloads
     * its item, recycles currentBitmap and clears its loading flag, then loads the new page's
     * uncached image. Example: moving from page 2 to page 3 resets and reloads page 2, clears
     * photo 2's flag, sets lastPosition to 3 and calls loadFullImage for page 3.
     */
    @Override
    public void onPageSelected(int pos) {
        currentPosition = pos;
        pageScrolling = false;
        showTitle(pos);
        if (photoFragment != null) {
            photoFragment.scrollToPosition(pos);
        }
        
        // The page being left is reset so it shows unzoomed if the user swipes back to it.
        if (lastPosition != -1 && pos != lastPosition) {
            int prevPos = lastPosition;
            BounceImageViewTouch prevView = pagerAdapter.getPhotoView(prevPos);
            if (prevView != null) {
                prevView.resetMatrix();
            }
        }
        
        if (pagerAdapter != null) {
            pagerAdapter.reloadItem(lastPosition);
        }
        
        if (currentBitmap != null) {
            currentBitmap.recycle();
        } 
        
        LocalPhoto photo;
        // An out-of-range lastPosition leaves photo null, and then the flag reset, the
        // lastPosition update and the load are all skipped.
        if (lastPosition < photos.size()) {
            photo = (LocalPhoto) photos.get(lastPosition);
        } else {
            photo = null;
        }
        
        if (photo != null) {
            String key = CacheKeys.largeKey(photo);
            AtomicBoolean isLoading = (AtomicBoolean) loadingFlags.get(key);
            if (isLoading != null) {
                // Clearing the flag lets loadPreviewImage request that photo again later.
                isLoading.set(false);
            }
            lastPosition = pos;
            
            loadFullImage();
        }
    }

    private void showTitle(int position) {
        LocalPhoto photo = (LocalPhoto) photos.get(position);
        actionBar.setTitle(photo.getDisplayName());
    }
    
    /**
     * Always hides the action bar. The panel animation runs only while the panel is marked as
     * shown, so repeated calls do not replay it.
     */
    private void hideChrome() {
        actionBar.hide();
        
        if (actionBarShowing) {
            actionBarShowing = false;
            funcPanel.startAnimation(hideFuncAnim);
        }
    }

    /**
     * Adapter view for the pager's current item; null before setupPager has built an adapter, or
     * when the adapter has no view at that position.
     */
    final BounceImageViewTouch currentImageView() {
        int pos = pager.getCurrentItem();
        DetailsPagerAdapter adapter = pagerAdapter;
        return adapter != null ? adapter.getPhotoView(pos) : null;
    }

    /**
     * Calls cancelAnimation before zooming to the tapped point, then requests the uncached image
     * for the new zoom.
     */
    @Override
    public final boolean onDoubleTap(float x, float y) {
        pageScrolling = true;
        hideChrome();
        BounceImageViewTouch imageView = currentImageView();
        imageView.cancelAnimation();
        imageView.zoomToPoint(x, y);
        loadPreviewImage();
        return true;
    }

    /**
     * Bypasses the cache for the current page's image and passes the position to setPosition.
     */
    final void loadFullImage() {
        BounceImageViewTouch imageView = currentImageView();
        if (imageView != null) {
            int pos = pager.getCurrentItem();
            LocalPhoto photo = (LocalPhoto) photos.get(pos);
            if (photo == null) {
                return;
            }
            LoadRequestBuilder builder = new LoadRequestBuilder(bitmapLoader).setTag(photo)
                    .setImageView(imageView).setSource(new ThumbnailLoadCallback(this)).setFade(false).disableCache();
            builder.setPosition(pos).load();
        }
    }
    
    /**
     * Requests the uncached image for the current page after a zoom gesture, at most once per
     * photo until its flag is cleared, as onPageSelected does.
     */
    private void loadPreviewImage() {
        BounceImageViewTouch imageView = currentImageView();
        int pos = pager.getCurrentItem();
        LocalPhoto photo = (LocalPhoto) photos.get(pos);
        if (photo == null) {
            return;
        }
        String key = CacheKeys.largeKey(photo);
        AtomicBoolean isLoading = (AtomicBoolean) loadingFlags.get(key);
        if (isLoading == null) {
            isLoading = new AtomicBoolean(false);
            loadingFlags.put(key, isLoading);
        }
        // getAndSet reads and sets the flag in one step: the first call for a key sees false and
        // sends the request, and later calls see true and skip it.
        if (!isLoading.getAndSet(true)) {
            LoadRequestBuilder builder = new LoadRequestBuilder(bitmapLoader).setTag(photo)
                    .setImageView(imageView).setSource(new FullImageLoadCallback(this)).setFade(false).disableCache();
            builder.setPosition(pos).load();
        }
    }

    /**
     * On finger lift, ends the scrolling state and gives a zoomed image its bounce back; returning
     * false leaves the event unconsumed.
     */
    @Override
    public final boolean onUp() {
        pageScrolling = false;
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
        pageScrolling = true;
        hideChrome();
        return true;
    }

    /**
     * Zooms the current page to scale around focus[0], focus[1], so focus needs at least two
     * entries.
     */
    @Override
    public final boolean onZoom(float[] focus, float scale) {
        BounceImageViewTouch imageView = currentImageView();
        imageView.zoomTo(scale, focus[0], focus[1]);
        return true;
    }
    
    /**
     * Horizontal bounce is on only when the image is zoomed past scale 1, the same rule
     * onAnimationEnd applies, and the pinch ends with a preview request.
     */
    @Override
    public final void onZoomGestureEnd() {
        pageScrolling = false;
        BounceImageViewTouch imageView = currentImageView();
        if (imageView.getScale() > 1f) {
            imageView.setHorizontalBounce(true);
        } else {
            imageView.setHorizontalBounce(false);
        }
        imageView.enableBounce();
        loadPreviewImage();
    }

    /**
     * Every touch starts by marking scrolling; cancelAnimation is called only when the image is
     * zoomed.
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        pageScrolling = true;
        BounceImageViewTouch imageView = currentImageView();
        // Bounce stays off while a finger is down. onZoomGestureEnd and resetZoom (when zoomed) turn
        // it back on.
        imageView.disableBounce();
        if (imageView.getScale() > 1f) {
            imageView.cancelAnimation();
        }
        return true;
    }

    /**
     * When zoomed, the drag pans the image by the negated distances and consumes the event; at
     * scale 1 or below it returns false.
     */
    @Override
    public final boolean onScroll(MotionEvent event, float distanceX, float distanceY) {
        pageScrolling = true;
        hideChrome();
        BounceImageViewTouch imageView = currentImageView();
        if (imageView.getScale() > 1f) {
            imageView.clampTranslation(-distanceX, -distanceY, false, false);
            return true;
        }
        return false;
    }

    /**
     * Only a zoomed image flings. The image gets this fragment as its FlingListener, so
     * onFlingStart, onFlingUpdate and onFlingEnd keep pageScrolling in step.
     */
    @Override
    public final boolean onFling(float velocityX, float velocityY) {
        pageScrolling = true;
        hideChrome();
        BounceImageViewTouch imageView = currentImageView();
        if (imageView.getScale() > 1f) {
            imageView.fling(velocityX, velocityY, this);
            return true;
        }
        return false;
    }

    /**
     * Toggles the chrome: a visible action bar is hidden; otherwise the bar is shown, and the
     * panel slides in if it was marked hidden.
     */
    @Override
    public final boolean onSingleTapConfirmed() {
        if (actionBar.isShowing()) {
            hideChrome();
        } else {
            actionBar.show();
            if (!actionBarShowing) {
                actionBarShowing = true;
                funcPanel.startAnimation(showFuncAnim);
            }
        }
        return false;
    }

    @Override
    public final void onLongPress() {
        BounceImageViewTouch imageView = currentImageView();
        imageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
    
    /**
     * Only a zoomed image gets bounce back; at scale 1 or below, bounce stays as onDown left it.
     */
    private void resetZoom() {
        BounceImageViewTouch imageView = currentImageView();
        if (imageView.getScale() > 1f) {
            imageView.enableBounce();
        }
    }

    @Override
    public final void onFlingStart() {
        pageScrolling = true;
    }

    @Override
    public final void onFlingUpdate() {
        pageScrolling = true;
    }

    @Override
    public final void onFlingEnd() {
        pageScrolling = false;
    }

    /**
     * Back first undoes zoom, and only an unzoomed image leaves the details view; the key is
     * always reported as handled.
     */
    @Override
    public final boolean handleBack() {
        BounceImageViewTouch imageView = currentImageView();
        if (imageView.getScale() > 1f) {
            imageView.resetMatrix();
        } else {
            exitDetails();
        }
        return true;
    }
    
    /**
     * In view mode the whole activity finishes. Otherwise the cached state under this class name
     * is discarded, the back stack is popped if it has entries, and the grid resumes loading and
     * plays the return animation.
     */
    private void exitDetails() {
        if (viewAction) {
            activity.finish();
        } else {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                FragmentStateCache.getInstance().discardState(getClass().getName());
                supportFragmentManager.popBackStack();
            }
            if (photoFragment != null) {
                photoFragment.resumeImageLoading();
                activity.runOnUiThread(new ShowExpandedImageRunnable(this));
            }
        }
    }

    @Override
    public final boolean handleUp() {
        exitDetails();
        return true;
    }

    /**
     * Returns null while pageScrolling is set and the filtering paint otherwise; setupPager
     * registers this fragment as the adapter's paint provider.
     */
    @Override
    public final Paint getPaint() {
        return pageScrolling ? null : paint;
    }

    /**
     * Each animation step keeps the paint off until onAnimationEnd.
     */
    @Override
    public final void onAnimationStep() {
        pageScrolling = true;
    }

    /**
     * Ends the scrolling state and sets horizontal bounce from the final scale: on above 1, off
     * otherwise.
     */
    @Override
    public final void onAnimationEnd() {
        pageScrolling = false;
        BounceImageViewTouch imageView = currentImageView();
        if (imageView.getScale() > 1f) {
            imageView.setHorizontalBounce(true);
        } else {
            imageView.setHorizontalBounce(false);
        }
    }
    
    @Override
    public final void onZoomStart() {
        pageScrolling = true;
    }

    @Override
    public final void onZoomEnd() {
        pageScrolling = false;
    }

    /**
     * Dispatches panel and options-menu ids. Each action works on photos.get(currentPosition), and
     * unknown ids are ignored.
     */
    final void onMenuItemSelected(int res) {
        if (res == R.id.menu_share) {
            AnalyticsHelper.sendMenuAction(activity, "photo_share");
            LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, photo.getUri());
            intent.setType(photo.getMimeType());
            startActivity(intent);
        } else if (res == R.id.menu_delete) {
            AnalyticsHelper.sendMenuAction(activity, "photo_delete");
            LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
            // Delete works on a one-element list, which DeleteConfirmListener passes on to the
            // task.
            ArrayList list = new ArrayList();
            list.add(photo);
            MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
            
            builder.setMessage(R.string.delete_photo_warning);
            builder.setPositiveButton(activity.getString(R.string.btn_ok), new DeleteConfirmListener(this, list));
            builder.setNegativeButton(activity.getString(R.string.btn_cancel), new DialogDismissListener(this));
            builder.show();
        } else if (res == R.id.menu_info) {
            AnalyticsHelper.sendMenuAction(activity, "photo_info");
            LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
            Intent intent = new Intent(activity, InformationActivity.class);
            intent.putExtra("photo", photo);
            startActivity(intent);
        } else if (res == R.id.menu_crop) {
            AnalyticsHelper.sendMenuAction(activity, "photo_crop");
            LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            intent.setDataAndType(photo.getUri(), photo.getMimeType());
            intent.putExtra("title", photo.getDisplayName());
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
        } else if (res == R.id.menu_setas) {
            AnalyticsHelper.sendMenuAction(activity, "photo_setas");
            LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photo.getUri(), photo.getMimeType());
            startActivity(intent);
        } else if (res == R.id.menu_set_as_album_cover) {
            AnalyticsHelper.sendMenuAction(activity, "photo_set_cover");
            LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
            if (photoFragment != null) {
                photoFragment.setAlbumCover(photo);
            }
        } else if (res == R.id.menu_rotate_left) {
            AnalyticsHelper.sendMenuAction(activity, "photo_rotate_left");
            // Negative degrees rotate left and positive degrees rotate right, in steps of 90.
            rotatePhoto(-90);
        } else if (res == R.id.menu_rotate_right) {
            AnalyticsHelper.sendMenuAction(activity, "photo_rotate_right");
            rotatePhoto(90);
        }
    }

    // Jumps to the photo with the given uri, if it is in the list, and rebuilds the pager.
    final void showPhoto(Uri uri) {
        boolean found = false;
        int index = 0;
        // Linear scan by uri equality, where the first match wins. A match at the third photo sets
        // currentPosition to 2; with no match, the position stays as it was.
        for (LocalPhoto photo : (List<LocalPhoto>) photos) {
            if (photo.getUri().equals(uri)) {
                found = true;
                break;
            }
            index++;
        }
        if (found) {
            currentPosition = index;
        }
        setupPager();
    }

    /**
     * Builds a new adapter over the current photos on each call, wires this fragment in as paint
     * provider, animation listener and zoom callback, and jumps to currentPosition without smooth
     * scrolling. It runs on view creation, from showPhoto and after a successful rotation.
     */
    final void setupPager() {
        pagerAdapter = new DetailsPagerAdapter(activity, photos, bitmapLoader);
        pagerAdapter.setPaintProvider(this);
        pagerAdapter.setAnimationListener(this);
        pagerAdapter.setZoomCallback(this);
        pagerAdapter.setClickListener(itemClickListener);
        pagerAdapter.setGestureDelegate(gestureDelegate);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition, false);
    }
    
    private void rotatePhoto(int degrees) {
        LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
        if (photo != null) {
            LocalPhoto[] params = new LocalPhoto[] { photo };
            // The dialog is tagged with its class name, which RotatePhotoTask uses to find and
            // dismiss it.
            PleaseWaitDialog.newInstance().show(getFragmentManager(), PleaseWaitDialog.class.getName());
            // The whole array goes in as the task's first parameter.
            new RotatePhotoTask(this, degrees).execute(new LocalPhoto[][] { params });
        }
    }

    final void onActionButtonClicked() {
        startGifActivity();
    }

    // Called by the media observer; the album loader restarts in onResume.
    final void onExternalContentChanged() {
        needsReload = true;
    }

    final void startGifActivity() {
        LocalPhoto photo = (LocalPhoto) photos.get(currentPosition);
        Intent intent = new Intent(activity, GifActivity.class);
        intent.setDataAndType(photo.getUri(), photo.getMimeType());
        startActivity(intent);
    }
}
