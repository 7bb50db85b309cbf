/*
 * Shows the device's video albums in a list or grid, with menus and a selection mode for acting on
 * several albums at once. onAttach keeps the MainActivity, and onCreate registers a MediaStore
 * video observer and reads the sort and password settings. onViewCreated finds the views, restores
 * saved state, binds the AlbumAdapter and starts a LoadAlbumTask when the shared data isn't
 * loaded; that task calls bindAdapter again through AlbumDataListener. Hiding and unhiding run as
 * HideVideoAlbumsTask and come back through onHidden and onUnhidden. onDestroy clears the handler,
 * unregisters the observer and stops image loading.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.AlbumDataManager;
import com.jalmevia.photography.data.AlbumLoadCallback;
import com.jalmevia.photography.data.HideVideoAlbumsTask;
import com.jalmevia.photography.data.HideVideoAlbumsCallback;
import com.jalmevia.photography.data.LoadAlbumTask;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.utils.CameraUtils;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.ShareActivityListener;
import com.jalmevia.photographyws.R;
import com.jalmevia.security.PasswordStore;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumFragment extends Fragment implements HideVideoAlbumsCallback {

    private final static String TAG = "VideoAlbumFragment";

    /**
     * Set in onAttach; the host must be a MainActivity or the cast there throws.
     */
    MainActivity activity;

    SuperToast selectWarningToast;

    boolean deleteInProgress;

    ListView listView;

    private GridView gridView;

    AlbumAdapter adapter;

    ActionMode actionMode;

    /**
     * Row to scroll back to after returning from an album, or -1 for none; it is saved under
     * "selected_position".
     */
    int selectedPosition = -1;

    /**
     * Used when no sort setting is stored; loadSortOrder may replace it in onCreate.
     */
    SortOrder sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;

    AlbumLoadCallback albumDataListener = new AlbumDataListener(this);

    /**
     * Bound to the looper of the thread that builds the fragment; the observer and the posted
     * runnables run through it, and onDestroy removes everything queued.
     */
    Handler handler = new Handler();

    ImageView translateImage;

    /**
     * Set by refreshAlbums and consumed by the next onResume, which posts reloadRunnable once.
     */
    boolean resumeRefresh = false;

    /**
     * Read once in onCreate; later changes take effect only when loadPasswordSetting runs again.
     */
    private boolean passwordEnabled;

    private ContentObserver videoObserver = new MediaStoreObserver(this, handler);

    Runnable refreshRunnable = new DismissProgressRunnable(this);

    View noDataView;

    Runnable reloadRunnable = new AlbumLoadRunnable(this);

    private EmptyStateListener albumStateListener = new ProgressViewListener(this);

    protected ActionMode.Callback actionModeCallback = new VideoAlbumActionModeCallback(this);

    /**
     * Static, so all instances share it; onCreate replaces the 3000 with the platform's medium
     * animation time.
     */
    static int animTime = 3000;

    protected ShareActivityListener shareListener = new ShareTargetListener(this);

    private ItemActionListener itemActionListener = new AlbumSelectionListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AlbumItemLongClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new VideoAlbumItemClickListener(this);

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(
            this);

    public VideoAlbumFragment() {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.sendScreenView(activity, "video album list");

        animTime = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // Because notifyForDescendants is true, the observer also fires for URIs below the video
        // collection; onDestroy unregisters it.
        activity.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true,
                videoObserver);

        // Runs before any adapter exists, so the first AlbumAdapter gets the stored order.
        loadSortOrder();
        loadPasswordSetting();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle(R.string.video_title);
        actionbar.setBackgroundDrawable(activity.getResources().getDrawable(R.color.light_blue_500));

        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);

        // Inflated without a container, so the layout root's parameters are dropped and nothing is
        // attached here.
        return inflater.inflate(R.layout.fragment_album_layout, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        selectWarningToast = SuperToast.create(activity,
                activity.getString(R.string.photo_fragment_select_warning),
                4500);

        // a state cached for this fragment class takes precedence over the saved one
        Bundle savedState = savedInstanceState;
        final Bundle cached = FragmentStateCache.getInstance()
                .takeState(this.getClass().getName());
        if (cached != null) {
            savedState = cached;
        }

        listView = (ListView) view.findViewById(R.id.album_list);
        gridView = (GridView) view.findViewById(R.id.album_grid);
        translateImage = (ImageView) activity.findViewById(R.id.album_translate_image);
        noDataView = view.findViewById(R.id.no_data);

        boolean load = true;

        if (savedState != null) {
            // A missing key gives 0, not -1, so a restored fragment always sets a selection, the
            // first row by default.
            selectedPosition = savedState.getInt("selected_position", 0);
            // bindAdapter must run first because it creates the adapter that restoreState writes
            // into; selection mode reopens only after both.
            bindAdapter();
            adapter.restoreState(savedState);
            if (savedState.getBoolean("is_action_mode", false)) {
                startActionMode();
            }
        } else {
            // With no saved state, an existing adapter means this fragment instance came back from
            // the back stack with a new view, so its data is rebound and no load starts.
            if (adapter != null) {
                bindAdapter();
                load = false;
            }
        }

        // A load starts when there is still no adapter, as on a first start, or when restored
        // state rebound the adapter but AlbumDataManager hasn't loaded; a return from the back
        // stack skips both. On a first start the task's callback then creates and binds the
        // adapter.
        if (adapter == null || (load && !AlbumDataManager.getInstance().isLoaded())) {
            final LoadAlbumTask task = new LoadAlbumTask(activity, sortOrder, albumDataListener);
            task.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

        // The reload is posted rather than run directly, so it runs after onResume returns.
        if (resumeRefresh) {
            resumeRefresh = false;
            handler.post(reloadRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // preference changes are only watched while the fragment is in the background
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        // A null token removes every pending callback and message, so none of the queued runnables
        // run after this.
        handler.removeCallbacksAndMessages(null);

        if (videoObserver != null) {
            activity.getContentResolver().unregisterContentObserver(videoObserver);
        }
        if (adapter != null) {
            adapter.stopImageLoading();
        }
    }

    /**
     * When the setting is missing, the password step is skipped.
     */
    final void loadPasswordSetting() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        passwordEnabled = prefs.getBoolean("active_password", false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // An open flipped row is closed first, with its visibility checked against the list when
        // there is one and otherwise against the grid.
        if (item.getItemId() == R.id.menu_select) {
            if (adapter != null) {
                adapter.dismissFlippedItem(listView != null ? listView : gridView);
            }

            startActionMode();
        } else if (item.getItemId() == R.id.menu_show_hidden_album) {
            if (adapter != null) {
                final String[] password = new String[1];
                // The password dialog appears only when hidden albums are being turned on, the
                // setting is on and loadPassword fills password[0]; turning them off never asks.
                // In that branch the check mark is left as it is, and the item goes to
                // PasswordDialogClickListener with the typed field and the stored password.
                if (passwordEnabled && !item.isChecked() && PasswordStore.getInstance()
                        .loadPassword(activity, password)) {
                    final String passwd = password[0];
                    final View root = LayoutInflater.from(activity).inflate(R.layout.password_confirm_layout, null);
                    final EditText passwordEdittext = (EditText) root.findViewById(R.id.password_input);

                    final MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(
                            activity);
                    builder.setTitle(R.string.confirm_password_title).setView(root)
                            .setPositiveButton(R.string.btn_ok,
                                    new PasswordDialogClickListener(this, passwordEdittext,
                                            passwd, item))
                            .setNegativeButton(R.string.btn_cancel, null);
                    builder.show();

                } else {

                    // Without a password the check mark flips first, and its new state drives the
                    // adapter, which reloads before the view is notified.
                    item.setChecked(!item.isChecked());
                    adapter.setShowHidden(item.isChecked());
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (item.getItemId() == R.id.menu_sort_latest_to_oldest && adapter != null) {
            // The sort branches do nothing until the first load has created the adapter.
            adapter.setSortOrder(SortOrder.SORT_ALBUM_BY_LATEST);
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.menu_sort_oldest_to_latest && adapter != null) {
            adapter.setSortOrder(SortOrder.SORT_ALBUM_BY_OLDEST);
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.menu_sort_alphabetical && adapter != null) {
            adapter.setSortOrder(SortOrder.SORT_ALBUM_BY_ALPHABETICAL);
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.menu_camera) {
            CameraUtils.captureVideo(this, null);
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.video_album_menu, menu);
    }

    /**
     * Called when hiding finishes. The list is reloaded before notifyDataSetChanged so the view
     * draws the new list; this assumes the adapter exists.
     */
    @Override
    public final void onHidden() {
        adapter.reloadAlbums();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onUnhidden() {
        adapter.reloadAlbums();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until a list or grid has been found. The adapter is created once and kept while
     * views come and go, and its state listener is attached before reloadAlbums so every bind
     * reports whether the list is empty.
     */
    final void bindAdapter() {
        if (listView != null || gridView != null) {
            if (adapter == null) {
                // The list is preferred over the grid as the view whose scrolling drives image
                // loading.
                adapter = new AlbumAdapter(activity, listView != null ? listView : gridView,
                        sortOrder);
                adapter.setStateListener(albumStateListener);
            }

            // Reloads on every bind, so data loaded since the previous bind shows up.
            adapter.reloadAlbums();
            adapter.setItemActionListener(itemActionListener);
            if (listView != null) {
                listView.setAdapter(adapter);
                // The saved position is applied, then ScrollToTopRunnable2 is posted to the list's
                // queue to run after this pass.
                if (selectedPosition != -1) {
                    listView.setSelection(selectedPosition);
                    listView.post(new ScrollToTopRunnable2(this));
                }
                listView.setOnItemClickListener(itemClickListener);
                listView.setOnItemLongClickListener(itemLongClickListener);
            }
            // Both views are bound when the layout has both; the grid only restores the selection.
            if (gridView != null) {
                gridView.setAdapter(adapter);
                if (selectedPosition != -1) {
                    gridView.setSelection(selectedPosition);
                }
                gridView.setOnItemClickListener(itemClickListener);
                gridView.setOnItemLongClickListener(itemLongClickListener);
            }
        }
    }

    final void clearActionMode() {
        actionMode = null;
    }

    /**
     * Marks the albums for a reload on the next onResume.
     */
    final void refreshAlbums() {
        resumeRefresh = true;
    }

    /**
     * Starts the action mode only once; later calls just switch the adapter into selection mode
     * and set the title to the selected count. If no adapter exists yet, the mode starts with no
     * title.
     */
    final void startActionMode() {
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(actionModeCallback);
        }

        if (adapter != null) {
            adapter.setSelectionMode(true);
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        }
    }

    /**
     * Stores the position so that returning scrolls back to it. In pick mode the video pick
     * callback is passed to the fragment.
     */
    final void openAlbum(final int position, final LocalAlbum album) {
        final boolean pickMode = UIUtils.isPickAction(activity);
        selectedPosition = position;
        VideosFragment fragment;
        if (pickMode) {
            fragment = new VideosFragment(activity.videoPickCallback);
        } else {
            fragment = new VideosFragment();
        }
        // Uses the same modulo as AlbumAdapter.getView, so the album screen gets the theme index
        // of the row that opened it.
        final int colorIndex = position % ThemeResources.themes.length;
        final Bundle args = new Bundle();
        args.putParcelable("album", album);
        args.putInt("color_index", colorIndex);
        fragment.setArguments(args);
        // The transaction is added to the back stack, so Back returns here, where onViewCreated
        // rebinds the kept adapter and scrolls to selectedPosition.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, VideosFragment.class.getName())
                .addToBackStack(VideosFragment.class.getName()).commit();
    }

    /**
     * An empty list starts nothing. The array is wrapped in an Object[] so the task receives the
     * whole array as its single parameter.
     */
    final void hideAlbums(final List<LocalAlbum> list) {
        if (list.size() > 0) {
            final LocalAlbum[] albums = new LocalAlbum[list.size()];
            list.toArray(albums);
            HideVideoAlbumsTask.hide(activity, this).execute(new Object[]{albums});
        }
    }

    /**
     * Same steps as hideAlbums, using the unhide task.
     */
    final void unhideAlbums(final List<LocalAlbum> list) {
        if (list.size() > 0) {
            final LocalAlbum[] albums = new LocalAlbum[list.size()];
            list.toArray(albums);
            HideVideoAlbumsTask.unhide(activity, this).execute(new Object[]{albums});
        }
    }

    /**
     * Gathers the video URIs of every chosen album; a null or empty list, or albums with no
     * videos, start nothing.
     */
    final void shareAlbums(final List<LocalAlbum> list) {
        if (list != null && list.size() > 0) {
            final ArrayList<Uri> uris = new ArrayList<Uri>();
            for (final LocalAlbum album : list) {
                uris.addAll(LocalMediaLoader.getVideoUris(activity, album));
            }
            if (uris.size() > 0) {
                final Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND
                        : Intent.ACTION_SEND_MULTIPLE);
                // a single share expects one stream, multiple shares expect a list
                if (uris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                // The wildcard type lets any app that accepts videos receive the share.
                intent.setType("video/*");
                startActivity(intent);
            }
        }
    }

    /**
     * Only asks for confirmation: the message depends on whether one album or several are chosen,
     * OK passes the array to HideAlbumsClickListener, and Cancel just closes the dialog.
     */
    final void deleteAlbums(final List<LocalAlbum> list) {
        if (list != null && list.size() > 0) {
            final LocalAlbum[] albums = new LocalAlbum[list.size()];
            list.toArray(albums);
            final MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
            builder.setMessage(list.size() > 1 ? R.string.delete_albums_warning
                    : R.string.delete_album_warning);
            builder.setPositiveButton(activity.getString(R.string.btn_ok),
                    new HideAlbumsClickListener(this, albums));
            builder.setNegativeButton(activity.getString(R.string.btn_cancel), null);
            builder.show();
        }
    }

    /**
     * The setting is stored as a string: "1" means oldest first, "2" alphabetical, and "0" or any
     * other number latest first. With no stored setting the current order stays; a non-numeric
     * value such as "x" makes parseInt throw, and the order falls back to latest first.
     */
    final void loadSortOrder() {
        final SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(activity);
        final String sortSetting = pres.getString("albums_sort", null);
        try {

            if (sortSetting != null) {
                final int sort = Integer.parseInt(sortSetting);
                switch (sort) {
                case 0:
                default:
                    sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;
                    break;
                case 1:
                    sortOrder = SortOrder.SORT_ALBUM_BY_OLDEST;
                    break;
                case 2:
                    sortOrder = SortOrder.SORT_ALBUM_BY_ALPHABETICAL;
                    break;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            sortOrder = SortOrder.SORT_ALBUM_BY_LATEST;
        }
    }
}
