package com.jalmevia.photography;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;

import com.jalmevia.photography.preferences.SettingsActivity;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photographyws.R;

/**
 * Launcher and host of the drawer and of every album screen. Started with GET_CONTENT or PICK, it
 * lets the user pick a photo or a video and returns it to the caller.
 */
public class MainActivity extends ActionBarActivity {

    // Passed to the grids in pick mode; each returns the picked item to the caller.
    ResultCallback photoPickCallback = new CropPickListener(this);
    ResultCallback videoPickCallback = new VideoPickListener(this);
    private NavigationDrawerController drawer;
    private DrawerToggle drawerToggle;
    // The drawer row of the current root screen.
    private int drawerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.applyDefaultOrientation(this);
        setContentView(R.layout.activity_main);

        drawer = new NavigationDrawerController(this, new MainNavigationListener(this));
        drawer.setupDrawer();
        drawerToggle = new DrawerToggle(this, this, drawer.getDrawerLayout());
        drawer.setDrawerToggle(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(this));

        if (savedInstanceState != null) {
            drawerPosition = savedInstanceState.getInt("drawer_position", 0);
        } else if (UIUtils.isPickAction(this)) {
            // The caller gets RESULT_CANCELED unless an item is picked.
            setResult(RESULT_CANCELED);
            String type = getIntent().resolveType(this);
            showRoot(type != null && type.contains("video") ? new VideoAlbumFragment() : new AlbumListFragment());
        } else {
            navigateTo(0, R.id.nav_photos);
        }
        updateNavigation();
    }

    /**
     * appcompat prepares a new action mode's menu before the mode counts as started, so that first
     * onPrepareActionMode never reaches the screens, which fill their menus there.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        mode.invalidate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FragmentStateCache.getInstance().saveStates(this);
        super.onSaveInstanceState(outState);
        outState.putInt("drawer_position", drawerPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            FragmentStateCache.getInstance().clear();
        }
    }

    final void navigateTo(int position, int itemId) {
        if (itemId == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (itemId == R.id.nav_about) {
            new AboutDialogFragment().show(getSupportFragmentManager(), AboutDialogFragment.class.getName());
        } else {
            showRoot(itemId == R.id.nav_videos ? new VideoAlbumFragment() : new AlbumListFragment());
            drawerPosition = position;
        }
        // Settings and About leave the row of the current screen checked.
        drawer.selectItem(drawerPosition);
    }

    // Root screens sit on the back stack too, named and tagged by their class name.
    private void showRoot(Fragment root) {
        String name = root.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentStateCache.getInstance().clear();
        fm.beginTransaction().replace(R.id.content_frame, root, name).addToBackStack(name).commit();
    }

    final void updateNavigation() {
        // The drawer belongs to the root screens; deeper screens and pick mode show Up instead.
        boolean atRoot = getSupportFragmentManager().getBackStackEntryCount() <= 1
                && !UIUtils.isPickAction(this);
        drawerToggle.setDrawerIndicatorEnabled(atRoot);
        if (atRoot) {
            drawer.unlockDrawer();
        } else {
            drawer.lockDrawer();
        }
        supportInvalidateOptionsMenu();
    }

    private Fragment topFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        return count > 0 ? fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName()) : null;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = drawer.getDrawerLayout();
        if (drawerLayout.isDrawerOpen(drawer.drawerList)) {
            drawerLayout.closeDrawer(drawer.drawerList);
            return;
        }
        // handleBack() tells whether the top screen consumed Back itself.
        Fragment top = topFragment();
        if (top instanceof SelectionState && ((SelectionState) top).handleBack()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            return drawerToggle.onOptionsItemSelected(item);
        }
        // handleUp() tells whether the top screen consumed Up itself.
        Fragment top = topFragment();
        if (top instanceof SelectionState && ((SelectionState) top).handleUp()) {
            return true;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (UIUtils.isPickAction(this)) {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the crop started by CropPickListener: its result goes to the caller.
        if (requestCode == 0) {
            setResult(resultCode, data);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
