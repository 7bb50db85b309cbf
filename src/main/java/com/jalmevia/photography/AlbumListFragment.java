/*
 * Shows the device's local albums in whichever of a list or grid the layout provides. Taps, long
 * presses, scrolling, selection and sharing go through listener objects that the constructor
 * builds, each holding a reference back to this fragment. Album data comes from AlbumDataLoadTask,
 * which reports to loadListener, and the adapter is built and bound in setupAdapter. View state is
 * restored in onViewCreated from FragmentStateCache or the saved bundle, and written back in
 * onSaveInstanceState. The options menu drives selection mode, hidden-album visibility behind an
 * optional password, sorting, and camera capture, whose file goes to the media scanner on return.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.AlbumDataCache;
import com.jalmevia.photography.data.AlbumDataLoadCallback;
import com.jalmevia.photography.data.AlbumDataLoadTask;
import com.jalmevia.photography.data.AlbumLoadListener;
import com.jalmevia.photography.data.HideImageAlbumsTask;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.slideshow.SlideshowActivity;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.ShareActivityListener;
import com.jalmevia.photographyws.R;
import com.jalmevia.security.PasswordStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumListFragment extends Fragment implements SelectionState,
        Refreshable, AlbumLoadListener {

    /**
     * Shared by all instances; it is 3000 ms until an onCreate replaces it with the platform
     * medium animation time.
     */
    static int animDuration = 3000;
    MainActivity activity;
    AlbumGridAdapter adapter;
    ListView listView;
    private GridView gridView;
    ActionMode actionMode;
    /**
     * Overlay image found in the activity's view hierarchy, not this fragment's; the click
     * listener animates it before an album opens.
     */
    ImageView translateImage;
    SuperToast warningToast;
    LocalAlbum album;
    View noDataView;
    /**
     * Number of list children that enterActionMode walks to hide each row's action-mode button.
     */
    int visibleCount;
    private boolean passwordActive;
    boolean deleteInProgress;
    private String cameraImagePath;
    /**
     * Set by refreshAlbums and cleared in onResume, which posts resumeRunnable once for it.
     */
    boolean needsRefresh;
    /**
     * -1 means there is no position to restore; setupAdapter scrolls to any other value, which
     * openAlbum and restored state set.
     */
    int selectedPosition;
    SortOrder sortOrder;
    AdapterView.OnItemClickListener itemClickListener;
    private AbsListView.OnScrollListener scrollListener;
    protected ShareActivityListener shareListener;
    protected ActionMode.Callback actionModeCallback;
    private AdapterView.OnItemLongClickListener longClickListener;
    private ItemToggleListener itemSelectListener;
    AlbumDataLoadCallback loadListener;
    private DataChangeListener dataListener;
    Handler handler;
    private ContentObserver mediaObserver;
    Runnable refreshRunnable;
    Runnable resumeRunnable;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /**
     * Each listener is created here with a reference to this fragment, before any view exists, and
     * setupAdapter and onCreate attach them later. The observer is given the handler that
     * onDestroy clears.
     */
    public AlbumListFragment() {
        selectedPosition = -1;
        sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;
        itemClickListener = new AlbumItemClickListener2(this);
        scrollListener = new AlbumScrollListener(this);
        shareListener = new ShareItemListener(this);
        actionModeCallback = new AlbumActionModeCallback(this);
        longClickListener = new AlbumLongClickListener(this);
        itemSelectListener = new AlbumShortcutListener(this);
        loadListener = new AlbumRefreshListener(this);
        dataListener = new AlbumsProgressController(this);
        handler = new Handler();
        mediaObserver = new ExternalMediaObserver(this, handler);
        refreshRunnable = new DismissMediaScanRunnable(this);
        resumeRunnable = new LaunchAlbumTaskRunnable(this);
        prefsListener = new AlbumPrefsChangeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not MainActivity fails here with ClassCastException; onCreate and every
        // later method rely on this field.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("AlbumsFragment", "onCreate");
        super.onCreate(savedInstanceState);

        AnalyticsHelper.sendScreenView(activity, "album list");

        // A photo taken while this fragment was recreated still gets its media scan.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }

        // The sort order is read before onViewCreated, where both the adapter and the load task
        // take it.
        loadSortOrder();
        loadPasswordSetting();

        animDuration = activity.getResources().getInteger(
                android.R.integer.config_mediumAnimTime);

        // Watches the external image store and its descendants, and stays registered until
        // onDestroy.
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mediaObserver);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
                             Bundle bundle) {
        Log.i("AlbumsFragment", "onCreateView");

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(R.string.album_title);
        actionBar.setBackgroundDrawable(activity.getResources().getDrawable(
                R.color.light_blue_500));
        setHasOptionsMenu(true);

        // Inflated with no parent, so no container layout params are applied to the root.
        return layoutinflater.inflate(R.layout.fragment_album_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        warningToast = SuperToast.create(activity,
                activity.getString(R.string.photo_fragment_select_warning),
                4500);

        // A state found in FragmentStateCache under this class name replaces the system bundle for
        // the rest of this method.
        Bundle state = FragmentStateCache.getInstance().takeState(
                getClass().getName());
        if (state != null) {
            savedInstanceState = state;
        }

        listView = (ListView) view.findViewById(R.id.album_list);
        gridView = (GridView) view.findViewById(R.id.album_grid);
        noDataView = view.findViewById(R.id.no_data);
        translateImage = (ImageView) activity.findViewById(R.id.album_translate_image);

        boolean needLoadData = true;

        // Three cases. A bundle rebuilds or reuses the adapter and restores its state. No bundle
        // but a surviving adapter (this instance reused) only rebinds it and skips loading.
        // Otherwise no adapter exists yet and the load task below starts.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_position", 0);
            setupAdapter();
            adapter.restoreState(savedInstanceState);

            // Action mode is re-entered after the adapter exists so enterActionMode can set
            // selection mode and the count title.
            if (savedInstanceState.getBoolean("is_action_mode", false)) {
                enterActionMode();
            }
        } else if (adapter != null) {
            // adapter keep this fragment state
            setupAdapter();
            needLoadData = false;
        }

        // Loading runs when no adapter could be built, or on the bundle path when AlbumDataCache
        // is not loaded. For example, a restored bundle with a loaded cache starts no task, and a
        // reused adapter never starts one.
        if (adapter == null || (needLoadData && !AlbumDataCache.getInstance().isLoaded())) {
            new AlbumDataLoadTask(activity, sortOrder, loadListener).execute();
        }
    }

    @Override
    public void onResume() {
        Log.i("AlbumsFragment", "onResume");
        super.onResume();
        // The preference listener is removed while resumed and registered in onPause, so it reacts
        // only to changes made while this fragment is paused.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .unregisterOnSharedPreferenceChangeListener(prefsListener);

        if (needsRefresh) {
            needsRefresh = false;
            // Posted rather than run, so the deferred reload starts after onResume returns.
            handler.post(resumeRunnable);
        }

        // If no action bar context view is found, the color step is skipped.
        View statusBar = UIUtils.findActionBarContextView(activity);
        if (statusBar != null) {
            statusBar.setBackgroundResource(R.color.light_blue_500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PreferenceManager.getDefaultSharedPreferences(activity)
                .registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onDestroyView() {
        Log.i("AlbumsFragment", "onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("AlbumsFragment", "onDestroy");
        super.onDestroy();
        // Drops pending runnables and observer callbacks posted to this handler, so none run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (mediaObserver != null) {
            activity.getContentResolver().unregisterContentObserver(mediaObserver);
        }

        if (adapter != null) {
            // The adapter cache is cleared only if an adapter was ever built.
            adapter.clearCache();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("AlbumsFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // The first visible position, not a selection, is saved under "selected_position" and
        // becomes selectedPosition on restore; it is 0 when no view exists.
        int pos = 0;
        if (listView != null) {
            pos = listView.getFirstVisiblePosition();
        }

        // Checked after the list, so if both views exist the grid's position wins.
        if (gridView != null) {
            pos = gridView.getFirstVisiblePosition();
        }
        outState.putInt("selected_position", pos);
        outState.putBoolean("is_action_mode", actionMode != null);
        if (adapter != null) {
            adapter.saveState(outState);
        }
        // Kept across recreation so onActivityResult can still locate the photo file.
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.i("AlbumsFragment", "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        super.onCreateOptionsMenu(menu, menuinflater);
        // The menu is inflated only outside pick mode.
        if (!UIUtils.isPickAction(activity)) {
            activity.getMenuInflater().inflate(R.menu.album_menu, menu);
            MenuItem showHiddenItem = menu.findItem(R.id.menu_show_hidden_album);
            // The checkmark mirrors the adapter's show-hidden flag; without an adapter it keeps
            // its menu default.
            if (showHiddenItem != null && adapter != null) {
                showHiddenItem.setChecked(adapter.isShowHidden());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_select) {
            if (adapter != null) {
                // Any flipped item is closed before selection starts, using the list when present,
                // else the grid.
                adapter.closeFlipped(listView != null ? listView : gridView);
            }
            AnalyticsHelper.sendMenuAction(activity, "album_select");
            enterActionMode();
        } else if (item.getItemId() == R.id.menu_show_hidden_album) {
            if (adapter != null) {
                String[] password = new String[1];
                // The password prompt appears only when turning hidden albums on, the password
                // setting is active and a stored password loads. Turning them off, or a failed
                // load, toggles directly.
                if (passwordActive && !item.isChecked() && PasswordStore.getInstance().loadPassword(activity, password)) {
                    String savedPassword = password[0];
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater
                            .inflate(R.layout.password_confirm_layout, null);
                    EditText passwordInput = (EditText) view
                            .findViewById(R.id.password_input);

                    MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
                    // PasswordCheckClickListener gets the input field, the stored password and the
                    // menu item; Cancel leaves the item unchanged.
                    builder.setTitle(R.string.confirm_password_title).setView(view)
                            .setPositiveButton(R.string.btn_ok, new PasswordCheckClickListener(this, passwordInput, savedPassword, item))
                            .setNegativeButton(R.string.btn_cancel, null);
                    builder.show();

                } else {
                    // The item is flipped first so the adapter receives the new checked state.
                    item.setChecked(!item.isChecked());
                    adapter.setShowHidden(item.isChecked());
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (item.getItemId() == R.id.menu_sort_latest_to_oldest) {
            // Sorting here changes only the adapter's order; sortOrder and the stored preference
            // keep their values.
            adapter.setAlbumFilter(SortOrder.SORT_ALBUM_BY_LATEST);
            adapter.notifyDataSetChanged();
            AnalyticsHelper.sendMenuAction(activity, "album_sort_latest");
        } else if (item.getItemId() == R.id.menu_sort_oldest_to_latest) {
            adapter.setAlbumFilter(SortOrder.SORT_ALBUM_BY_OLDEST);
            adapter.notifyDataSetChanged();
            AnalyticsHelper.sendMenuAction(activity, "album_sort_oldest");
        } else if (item.getItemId() == R.id.menu_sort_alphabetical) {
            adapter.setAlbumFilter(SortOrder.SORT_ALBUM_BY_ALPHABETICAL);
            adapter.notifyDataSetChanged();
            AnalyticsHelper.sendMenuAction(activity, "album_sort_alphabetical");
        } else if (item.getItemId() == R.id.menu_camera) {
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent
                    .resolveActivity(activity.getPackageManager()) != null) {
                // The capture target is created before launching so the camera writes into a known
                // file.
                File outputImageFile = null;
                try {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                            .format(new Date());
                    String imageFileName = "JPEG_" + timeStamp + "_";
                    File storageDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // createTempFile inserts random characters between prefix and suffix, giving
                    // names like JPEG_yyyyMMdd_HHmmss_<random>.jpg in the public Pictures
                    // directory.
                    outputImageFile = File.createTempFile(imageFileName, // prefix
                            ".jpg", // suffix
                            storageDir // directory
                    );
                    // Stored now because the result callback receives only the request code,
                    // result and returned intent.
                    cameraImagePath = outputImageFile.getAbsolutePath();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If the file could not be created, the camera is not started.
                if (outputImageFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(outputImageFile));
                    // Request code 100 is the one onActivityResult answers with a media scan.
                    startActivityForResult(takePictureIntent, 100);
                }
            }
        }
        // Every item, including unrecognized ones, is reported as handled.
        return true;
    }

    @Override
    public final boolean handleBack() {
        // True only when a flipped item was closed, so Back is consumed by that close instead of
        // leaving the screen.
        return adapter != null && adapter.closeFlipped(listView != null ? listView : gridView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan broadcast lets the media store index the photo the camera just wrote to
        // cameraImagePath.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File imageFile = new File(cameraImagePath);
            Uri uri = Uri.fromFile(imageFile);
            intent.setData(uri);
            activity.sendBroadcast(intent);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The picked music starts a slideshow of the album held in the album field; this
            // method does not set that field.
            Uri backgroundMusicUri = data.getData();
            LocalAlbum targetAlbum = album;
            Intent intent2 = new Intent(activity, SlideshowActivity.class);
            intent2.putExtra("background_music", backgroundMusicUri);
            intent2.putExtra("album", targetAlbum);
            startActivity(intent2);
        }
    }

    @Override
    public final void onHidden() {
        // Hide and unhide results both reload the adapter's data and redraw; they arrive because
        // this fragment is passed to HideImageAlbumsTask.
        adapter.reload();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onUnhidden() {
        adapter.reload();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean handleUp() {
        return false;
    }

    @Override
    public final void refresh() {
        // Reloads immediately with the current sortOrder, unlike refreshAlbums, which waits for
        // the next resume.
        new AlbumDataLoadTask(activity, sortOrder, loadListener).execute();
    }

    final void clearActionMode() {
        // Only forgets the reference; the adapter's selection state is not touched here.
        actionMode = null;
    }

    // The reload runs on the next resume.
    final void refreshAlbums() {
        needsRefresh = true;
    }

    void hideAlbums(List list) {
        // An empty list starts no task; a nonempty one is copied into an array and passed as the
        // task's single params element.
        if (list.size() > 0) {
            LocalAlbum[] albums = new LocalAlbum[list.size()];
            list.toArray(albums);
            HideImageAlbumsTask.hide(activity, this).execute(new LocalAlbum[][]{albums});
        }
    }

    void unhideAlbums(List list) {
        if (list.size() > 0) {
            LocalAlbum[] albums = new LocalAlbum[list.size()];
            list.toArray(albums);
            HideImageAlbumsTask.unhide(activity, this).execute(new LocalAlbum[][]{albums});
        }
    }

    void shareAlbums(List list) {
        if (list != null && list.size() > 0) {
            // Gathers the photo URIs of every selected album into one list; albums with no photos
            // add nothing.
            ArrayList uris = new ArrayList();
            for (LocalAlbum selected : (List<LocalAlbum>) list) {
                uris.addAll(LocalMediaLoader.getPhotoUris(activity, selected));
            }
            if (uris.size() > 0) {
                // One URI in total, such as a single album holding one photo, uses ACTION_SEND,
                // and two or more use ACTION_SEND_MULTIPLE. Zero sends nothing.
                Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND
                        : Intent.ACTION_SEND_MULTIPLE);
                // a single share expects one stream, not a list
                if (uris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
                } else {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                intent.setType("image/*");
                startActivity(intent);
            }
        }
    }

    void startSlideshow(List list) {
        if (list != null && list.size() > 0) {
            // Only the first album of a multi-selection is played.
            LocalAlbum selected = (LocalAlbum) list.get(0);
            Intent intent = new Intent(activity, SlideshowActivity.class);
            intent.putExtra("album", selected);
            startActivity(intent);
        }
    }

    void confirmDeleteAlbums(List list) {
        if (list != null && list.size() > 0) {
            LocalAlbum[] albums = new LocalAlbum[list.size()];
            list.toArray(albums);
            MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
            // The warning text is plural for more than one album, and only OK hands the array to
            // AlbumOperationClickListener.
            builder.setMessage(list.size() > 1 ? R.string.delete_albums_warning : R.string.delete_album_warning);
            builder.setPositiveButton(activity.getString(R.string.btn_ok), new AlbumOperationClickListener(this, albums));
            builder.setNegativeButton(activity.getString(R.string.btn_cancel), null);
            builder.show();
        }
    }

    final void enterActionMode() {
        // The action mode is started once; later calls reuse it and only refresh selection mode
        // and the title.
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(actionModeCallback);
        }

        if (adapter != null) {
            adapter.setSelectionMode(true);
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        }

        // Only list rows change; grid cells keep their buttons. Each of the first visibleCount
        // children must carry an AlbumViewHolder tag.
        if (listView != null) {
            for (int i = 0; i < visibleCount; i++) {
                View v = listView.getChildAt(i);
                AlbumViewHolder holder = (AlbumViewHolder) v.getTag();
                holder.actionModeButton.setVisibility(View.GONE);
            }
        }
    }

    void openAlbum(int position, LocalAlbum selected) {
        boolean pickMode = UIUtils.isPickAction(activity);
        // Remembered so setupAdapter can scroll back to this album when the view is rebuilt.
        selectedPosition = position;
        PhotoGridFragment photogridfragment;
        if (pickMode) {
            photogridfragment = new PhotoGridFragment(
                    activity.photoPickCallback);
        } else {
            photogridfragment = new PhotoGridFragment();
        }
        // Cycles theme colors by position; with five themes, for example, position 7 gets index 2.
        int colorIndex = position % ThemeResources.themes.length;
        Bundle bundle = new Bundle();
        bundle.putParcelable("album", selected);
        bundle.putInt("color_index", colorIndex);
        photogridfragment.setArguments(bundle);
        // Replacing with a back-stack entry lets Back return to this fragment, whose view is then
        // rebuilt around the kept adapter.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, photogridfragment,
                        PhotoGridFragment.class.getName())
                .addToBackStack(PhotoGridFragment.class.getName())
                .commit();
    }

    final void loadSortOrder() {
        // The preference is stored as a string: "0" latest, "1" oldest, "2" alphabetical. Any
        // other number or unparsable text falls back to latest, and a missing value keeps the
        // current order.
        String order = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("albums_sort", null);
        try {
            if (order != null) {
                int value = Integer.parseInt(order);
                switch (value) {
                    case 0:
                        sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;
                        break;
                    case 1:
                        sortOrder = SortOrder.SORT_ALBUM_BY_OLDEST;
                        break;
                    case 2:
                        sortOrder = SortOrder.SORT_ALBUM_BY_ALPHABETICAL;
                        break;
                    default:
                        sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;
        }
    }

    final void loadPasswordSetting() {
        // Read from onCreate and off when unset; it decides whether showing hidden albums asks for
        // the password.
        passwordActive = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("active_password", false);
    }

    final void setupAdapter() {
        // Without either view there is nothing to bind, and the adapter stays unbuilt.
        if (listView == null && gridView == null) {
            return;
        }

        // The adapter is created once and survives view recreation; its constructor gets the list
        // if present, else the grid.
        if (adapter == null) {
            adapter = new AlbumGridAdapter(activity,
                    listView != null ? listView : gridView, sortOrder);
            adapter.setCallback(dataListener);
        }
        // Data is reloaded on every bind, including when an existing adapter is reattached to new
        // views.
        adapter.reload();
        adapter.setListener(itemSelectListener);

        if (listView != null) {
            listView.setAdapter(adapter);
            if (selectedPosition != -1) {
                listView.setSelection(selectedPosition);
                // After setSelection the list also gets ScrollToTopRunnable3 posted; the grid path
                // only sets the selection.
                listView.post(new ScrollToTopRunnable3(this));
            }
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnScrollListener(scrollListener);
            listView.setOnItemLongClickListener(longClickListener);
        }

        // If both views exist, they share the same adapter and listeners.
        if (gridView != null) {
            gridView.setAdapter(adapter);
            if (selectedPosition != -1) {
                gridView.setSelection(selectedPosition);
            }
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setOnScrollListener(scrollListener);
            gridView.setOnItemLongClickListener(longClickListener);
        }
    }
}
