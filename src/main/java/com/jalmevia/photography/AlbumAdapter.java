/*
 * Supplies the rows of the video album list or grid, and also serves as the ImageSource its
 * ImageLoader asks for cover bitmaps. reloadAlbums takes the album list from the AlbumDataManager
 * singleton, includes hidden albums only when showHidden is set, orders it by sortOrder, and
 * reports to the state listener whether it is empty; callers follow it with notifyDataSetChanged.
 * getView binds each row and queues a cover load, after which the loader calls getKey, fetchCached
 * and showBitmap with that row's LocalAlbum. Each row is a two-face ViewAnimator; flippedPosition
 * and flipAnimator track the row showing its back face until dismissFlippedItem clears them, and
 * selection state comes from SelectableAdapter.
 */
package com.jalmevia.photography;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalmevia.photography.component.FlipAnimationHelper;
import com.jalmevia.photography.data.AlbumDataManager;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.LoadRequestBuilder;
import com.jalmevia.photography.widget.AlbumListImageView;
import com.jalmevia.photographyws.R;

import java.util.List;

public final class AlbumAdapter extends SelectableAdapter implements ImageSource {

    private Context context;

    /**
     * Raw list of LocalAlbum items; null until the first reloadAlbums, and getCount and getItem
     * treat that as empty.
     */
    private List albums;

    /**
     * When true, reloadAlbums asks for all albums, otherwise only the visible ones; it is saved
     * and restored under "is_show_hidden_album".
     */
    private boolean showHidden;

    private SortOrder sortOrder;

    /**
     * Package-private so ItemClickListener can read it; while it is null, row button clicks are
     * ignored.
     */
    ItemActionListener listener;

    private LayoutInflater inflater;

    /**
     * Adapter position whose row shows its back face, or -1 for none; getView compares every row
     * it binds against it.
     */
    private int flippedPosition = -1;

    /**
     * The flipped row's animator, captured when getView binds that position so dismissFlippedItem
     * can flip it back.
     */
    private ViewAnimator flipAnimator;

    private EmptyStateListener stateListener;

    /**
     * Also the scroll listener of the list or grid passed to the constructor.
     */
    private ImageLoader imageLoader;

    /**
     * One instance shared by all rows; it ignores which view was clicked.
     */
    private View.OnClickListener closeListener = new CloseButtonListener(this);

    /**
     * One instance shared by all rows; each row's buttons carry the ViewHolder2 tag this listener
     * reads the position from.
     */
    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    /**
     * Cache key for an album cover: the album path, or its volume name when the path is empty,
     * with "-cover" appended, then hashed and written as a decimal string. Example: path
     * "/Movies/Trips" hashes the string "/Movies/Trips-cover", so every album with that path gets
     * the same key.
     */
    @Override
    public final String getKey(final Object object) {
        final LocalAlbum album = (LocalAlbum) object;
        final String path = !TextUtils.isEmpty(album.getPath()) ? album.getPath() : album
                .getVolumeName();

        return String.valueOf((path + "-cover").hashCode());
    }

    /**
     * Loads the cover as a video thumbnail from the same path getKey uses, so a key and its bitmap
     * describe the same album.
     */
    @Override
    public final Bitmap fetchCached(final Object object) {
        final LocalAlbum album = (LocalAlbum) object;
        final String path = !TextUtils.isEmpty(album.getPath()) ? album.getPath() : album
                .getVolumeName();

        return BitmapUtils.loadVideoThumbnailByPath(context, path);
    }

    /**
     * Covers come only from fetchCached; this always returns null.
     */
    @Override
    public final Bitmap fetchOriginal(final Object object) {
        return null;
    }

    /**
     * Sizes the loader to the number of rows that fit on screen, hooks it to scrolling and loads
     * the first album list. No state listener is set yet, so this first reload reports nothing.
     */
    public AlbumAdapter(final Context context, final AbsListView absView,
            final SortOrder sortOrder) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);

        // heightPixels is the height in the current orientation, so in landscape it is the shorter
        // side.
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int cellHeight = context.getResources().getDimensionPixelSize(
                R.dimen.album_item_panel_height);

        final boolean ls = context.getResources().getDisplayMetrics().widthPixels > context
                .getResources().getDisplayMetrics().heightPixels;

        // landscape shows two columns, so twice as many items are visible
        int loadingCount = (int) Math.ceil(screenHeight / (double) cellHeight);
        // Example: a 1920-pixel-tall screen with 300-pixel cells gives ceil(6.4) = 7, which
        // becomes 14 when the width exceeds the height.
        if (ls) {
            loadingCount *= 2;
        }
        this.imageLoader = new ImageLoader(context, loadingCount);

        // setOnScrollListener replaces any listener already on the view, so from here on the
        // loader receives its scroll events.
        absView.setOnScrollListener(imageLoader);

        this.sortOrder = sortOrder;
        reloadAlbums();
    }

    public final void setItemActionListener(final ItemActionListener listener) {
        this.listener = listener;
    }

    public final void setStateListener(final EmptyStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Reloads only when the flag changes; the caller must still call notifyDataSetChanged.
     */
    public final void setShowHidden(final boolean showHidden) {
        if (this.showHidden != showHidden) {
            this.showHidden = showHidden;
            reloadAlbums();
        }
    }

    /**
     * A null order or the current order is ignored; otherwise the list is reloaded and, as with
     * setShowHidden, the caller notifies the view.
     */
    public final void setSortOrder(final SortOrder sortOrder) {
        if (sortOrder == null || this.sortOrder == sortOrder) {
            return;
        }

        this.sortOrder = sortOrder;
        reloadAlbums();
    }

    /**
     * Removes the albums from the shared data manager only; this adapter's list keeps them until
     * the next reloadAlbums.
     */
    public static void removeAlbums(final LocalAlbum[] albums) {
        final AlbumDataManager dataManager = AlbumDataManager.getInstance();
        dataManager.removeAlbums(albums);
    }

    /**
     * Replaces the list reference rather than editing the list, and does not call
     * notifyDataSetChanged itself. The state listener sees the new count, so an empty result shows
     * the empty state at once.
     */
    public final void reloadAlbums() {
        final AlbumDataManager dataManager = AlbumDataManager.getInstance();
        albums = showHidden ? dataManager.getAlbums(sortOrder) : dataManager
                .getVisibleAlbums(sortOrder);

        if (stateListener != null) {
            if (getCount() > 0) {
                stateListener.onNotEmpty();
            } else {
                stateListener.onEmpty();
            }
        }
    }

    /**
     * Zero until a list has been loaded.
     */
    @Override
    public final int getCount() {
        int count = 0;
        if (albums != null) {
            count = albums.size();
        }
        return count;
    }

    /**
     * Returns null before the first load; a position outside the list throws from List.get.
     */
    @Override
    public final Object getItem(final int position) {
        Object o = null;
        if (albums != null) {
            o = albums.get(position);
        }
        return o;
    }

    /**
     * The position serves as the id, so ids change across reloads and sort changes.
     */
    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * Binds one row: on first use it inflates the row and fills a ViewHolder2, and afterwards it
     * reuses the holder from the view's tag.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        ViewHolder2 holder;
        if (rowView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are dropped.
            rowView = inflater.inflate(R.layout.album_item_layout, null);
            holder = new ViewHolder2(this);
            holder.coverImage = (AlbumListImageView) rowView.findViewById(R.id.cover_image);
            holder.title = (TextView) rowView.findViewById(R.id.album_title);
            holder.moreButton = (ImageButton) rowView.findViewById(R.id.btn_more);
            holder.frontContainer = rowView.findViewById(R.id.front_container);
            holder.backContainer = rowView.findViewById(R.id.back_container);
            holder.flipAnimator = (ViewAnimator) rowView.findViewById(R.id.flip_animator);
            holder.titleContainer = rowView.findViewById(R.id.title_container);
            holder.viewButton = rowView.findViewById(R.id.btn_view);
            holder.deleteButton = rowView.findViewById(R.id.btn_delete);
            holder.shareButton = rowView.findViewById(R.id.btn_share);
            holder.hideButton = rowView.findViewById(R.id.btn_hide);
            holder.copyButton = rowView.findViewById(R.id.btn_copy);
            holder.slideshowButton = rowView.findViewById(R.id.btn_slideshow);
            holder.moveButton = rowView.findViewById(R.id.btn_move);
            holder.closeButton = rowView.findViewById(R.id.btn_close);
            holder.checkMask = rowView.findViewById(R.id.check_mask);
            holder.hiddenIcon = rowView.findViewById(R.id.hidden_icon);

            holder.moreButton.setOnClickListener(itemClickListener);
            holder.closeButton.setOnClickListener(closeListener);
            holder.actionModeButton = rowView.findViewById(R.id.btn_enable_actionmode);
            holder.actionModeButton.setOnClickListener(itemClickListener);

            // The more button starts hidden on every new row, though its listener and background
            // are still set.
            holder.moreButton.setVisibility(View.GONE);

        } else {
            holder = (ViewHolder2) rowView.getTag();
        }

        // Clearing the in and out animations first makes setDisplayedChild switch faces instantly,
        // so a recycled row does not play a flip while the list scrolls.
        holder.flipAnimator.setInAnimation(null);
        holder.flipAnimator.setOutAnimation(null);

        // A recycled view may have shown its back face for another position, so every bind sets
        // the face explicitly.
        if (position == flippedPosition) {
            holder.flipAnimator.setDisplayedChild(1);
            flipAnimator = holder.flipAnimator;
        } else {
            holder.flipAnimator.setDisplayedChild(0);
        }

        // selectionMode comes from SelectableAdapter; the button that enters selection is hidden
        // while selection is on.
        holder.actionModeButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        holder.checkMask.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);

        final LocalAlbum album = (LocalAlbum) getItem(position);
        // The count span starts one character past the title, at the opening parenthesis. Example:
        // "Trips (12)" has a title of length 5, so indices 6 to 10 cover "(12)" and are drawn at
        // 70% size in light gray, while the space stays unstyled.
        final String source = album.getTitle() + " (" + album.getCount() + ")";
        final SpannableString str = new SpannableString(source);
        str.setSpan(new RelativeSizeSpan(0.70f), album.getTitle().length() + 1, source.length(), 0);
        str.setSpan(new ForegroundColorSpan(Color.LTGRAY), album.getTitle().length() + 1,
                source.length(),
                0);

        holder.title.setText(str);

        holder.hiddenIcon.setVisibility(album.isHidden() ? View.VISIBLE : View.GONE);

        // Rows cycle through the theme table by position: with four themes, position 6 uses theme
        // 2. Column 0 colors both faces, column 1 colors the title bar, and column 2 is the button
        // background drawable.
        final int colorPosition = position % ThemeResources.themes.length;
        holder.frontContainer.setBackgroundColor(context.getResources().getColor(
                ThemeResources.themes[colorPosition][0]));
        holder.backContainer.setBackgroundColor(context.getResources().getColor(
                ThemeResources.themes[colorPosition][0]));
        holder.titleContainer.setBackgroundColor(context.getResources().getColor(
                ThemeResources.themes[colorPosition][1]));
        holder.viewButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.deleteButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.shareButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.hideButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.copyButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.slideshowButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.moveButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.closeButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);
        holder.moreButton.setBackgroundResource(ThemeResources.themes[colorPosition][2]);

        // Queues the cover load. The album is the tag the loader later passes to getKey,
        // fetchCached and showBitmap, and this adapter is the source.
        new LoadRequestBuilder(imageLoader).setTag(album).setImageView(holder.coverImage)
                .setSource(this).setFade(true).setPosition(position).load();

        // The holder is stored on the row and on each button that has a shared listener, so a
        // click can find its row.
        rowView.setTag(holder);
        holder.moreButton.setTag(holder);
        holder.closeButton.setTag(holder);
        holder.actionModeButton.setTag(holder);

        // Updated on every bind, so a recycled row reports the position it now shows rather than
        // the one it was created for.
        holder.position = position;

        // View.setAlpha exists from Honeycomb on; on those versions hidden albums' covers are
        // drawn at half opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            holder.coverImage.setAlpha(album.isHidden() ? 0.5f : 1f);
        }

        return rowView;
    }

    /**
     * Toggles the selection in SelectableAdapter and updates only this row's mask, without
     * redrawing the list. The view must be a row built by getView so that its tag holds a
     * ViewHolder2.
     */
    public final void refreshSelection(final View view, final int position) {
        toggleSelection(position);
        final ViewHolder2 holder = (ViewHolder2) view.getTag();
        holder.checkMask.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the flipped row back to its front face. With no view, as from the close button, it
     * flips whatever animator is held and returns true only if there was one. With a view, it
     * animates only when the flipped position is on screen; otherwise it drops the state and
     * returns false, and the row shows its front face when next bound. Example: visible rows 3 to
     * 8 with row 10 flipped give false. Every path leaves flippedPosition at -1.
     */
    public final boolean dismissFlippedItem(final AdapterView absView) {
        boolean finish = false;
        if (absView == null) {
            if (flipAnimator != null) {
                FlipAnimationHelper.flip(flipAnimator);
                flipAnimator = null;
                flippedPosition = -1;
                finish = true;
            }
        } else {
            final int firstVisiblePosition = absView.getFirstVisiblePosition();
            final int lastVisiblePosition = absView.getLastVisiblePosition();
            if (flipAnimator != null && firstVisiblePosition <= flippedPosition
                    && lastVisiblePosition >= flippedPosition) {
                FlipAnimationHelper.flip(flipAnimator);
                flipAnimator = null;
                flippedPosition = -1;
                finish = true;
            } else {
                flipAnimator = null;
                flippedPosition = -1;
                finish = false;
            }
        }
        return finish;
    }

    /**
     * Called by the loader with the bitmap for a row; it fades the image in and crops it to fill
     * the cover view. The path and album arguments are not used here.
     */
    @Override
    public final void showBitmap(final String path, final Bitmap bmp, final ImageView targetImage,
            final Object object) {
        final Animation anim = AnimationUtils.loadAnimation(targetImage.getContext(),
                android.R.anim.fade_in);
        targetImage.startAnimation(anim);
        targetImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        targetImage.setImageBitmap(bmp);
    }

    /**
     * Stops the loader; the fragment calls this from onDestroy.
     */
    public final void stopImageLoading() {
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }

    /**
     * Adds the hidden-albums flag to the selection state the base class writes.
     */
    @Override
    public final void saveState(final Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("is_show_hidden_album", showHidden);
    }

    /**
     * Sets the flag directly without calling reloadAlbums, so the current list stays as loaded
     * until the next reload; a missing key reads as false.
     */
    @Override
    public final void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        showHidden = savedInstanceState.getBoolean("is_show_hidden_album", false);
    }
}
