/*
 * Shows LocalVideo thumbnails in a grid of square cells with selection from SelectableAdapter, and
 * in portrait one sticky header that holds a cover image and a set-cover button. Thumbnails load
 * through an ImageLoader with this adapter as ImageSource, keyed by CacheKeys.videoKey, while the
 * header cover uses CoverImageCallback2, keyed by coverKey. removeVideos edits the list and evicts
 * those keys from the memory and disk caches, and sortVideos reorders the list in place.
 */
package com.jalmevia.photography;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.BitmapCache;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.LoadRequestBuilder;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.widget.GridColumnUtils;
import com.jalmevia.photography.widget.NonLayoutImageView;
import com.jalmevia.photographyws.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class VideoGridAdapter
        extends SelectableAdapter implements AbsListView.OnScrollListener, ImageSource, StickyGridHeadersBaseAdapter {

    /**
     * Package-visible so CoverImageCallback2 can decode through it.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * 0 in landscape and 1 in portrait; getNumHeaders returns it.
     */
    private int headerCount;
    private AbsListView.LayoutParams itemLayoutParams;
    private ImageLoader imageLoader;
    private List videos;
    /**
     * Index 1 serves as placeholder and background for every cell, so at least two entries are
     * needed.
     */
    private int styles[];
    private SparseArray viewCache = new SparseArray();
    private android.view.View.OnClickListener setCoverListener;
    /**
     * Button in the most recently bound header view; null until getHeaderView has run.
     */
    private View setCoverButton;

    /**
     * Video file path whose thumbnail the header shows; CoverImageCallback2 reads it on each load.
     */
    String coverKey;

    @Override
    public final String getKey(Object obj) {
        LocalVideo video = (LocalVideo) obj;
        return CacheKeys.videoKey(video);
    }

    @Override
    public final Bitmap fetchCached(Object obj) {
        LocalVideo video = (LocalVideo) obj;
        return BitmapUtils.loadVideoThumbnail(context, video);
    }

    @Override
    public final Bitmap fetchOriginal(Object obj) {
        return null;
    }

    /**
     * Registered with the loader through setScrollListener, but takes no action.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //nothing to do here
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        //nothing to do here
    }

    /**
     * LinkedList or ArrayList input is cloned, so removeVideos and sortVideos leave the caller's
     * list unchanged; any other List is shared and edited directly.
     */
    public VideoGridAdapter(Context context, List photos, String lastVideoFilePath, int styles[], android.view.View.OnClickListener listener) {
        super();
        this.context = context;
        setCoverListener = listener;
        if (photos instanceof LinkedList)
            this.videos = (List) ((LinkedList) photos).clone();
        else if (photos instanceof ArrayList)
            this.videos = (List) ((ArrayList) photos).clone();
        else
            this.videos = photos;
        inflater = LayoutInflater.from(context);
        int columnWidth = GridColumnUtils.computeColumnWidth(context.getResources().getDisplayMetrics().widthPixels);
        // Square cells, one column width on each side.
        itemLayoutParams = new AbsListView.LayoutParams(columnWidth, columnWidth);
        int pixelX = context.getResources().getDisplayMetrics().widthPixels;
        int pixelY = context.getResources().getDisplayMetrics().heightPixels;
        boolean isLandscape = pixelX > pixelY;
        headerCount = isLandscape ? 0 : 1;
        // Loader size is the number of cells on screen: with a 1080x1920 display and a 360-pixel
        // column, ceil(5.33) rows times ceil(3.0) columns gives 6 x 3 = 18.
        int size;
        Context ctx = this.context;
        int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        float cellSize = GridColumnUtils.computeColumnWidth(screenWidth);
        int rows = (int) Math.ceil(screenHeight / cellSize);
        int columns = (int) Math.ceil(screenWidth / cellSize);
        size = rows * columns;
        imageLoader = new ImageLoader(ctx, size);
        imageLoader.setScrollListener(this);
        // With no path given, the cover defaults to the last video in the list.
        if (TextUtils.isEmpty(lastVideoFilePath)) {
            LocalVideo lastVideo = (LocalVideo) this.videos.get(this.videos.size() - 1);
            if (lastVideo != null)
                lastVideoFilePath = lastVideo.getFilePath();
        }
        coverKey = lastVideoFilePath;
        this.styles = styles;
    }

    public final void setCoverKey(String lastVideoFilePath) {
        coverKey = lastVideoFilePath;
    }

    /**
     * Null or empty input does nothing. Each video is removed from the list and its thumbnail
     * evicted from memory and disk under the same key getKey produces; the grid is notified once,
     * after the loop.
     */
    public final void removeVideos(List removeLocalVideos) {
        if (removeLocalVideos != null && removeLocalVideos.size() > 0) {
            for (Iterator iterator = removeLocalVideos.iterator(); iterator.hasNext(); ) {
                LocalVideo video = (LocalVideo) iterator.next();
                videos.remove(video);
                Context ctx = context;
                String key = CacheKeys.videoKey(video);
                BitmapCache.getInstance(ctx).remove(key);
                BitmapCache.getInstance(ctx).removeFromDisk(key);
            }
            notifyDataSetChanged();
        }
    }


    public final List getVideos() {
        return videos;
    }

    @Override
    public final int getCount() {
        return videos != null ? videos.size() : 0;
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    @Override
    public final Object getItem(int pos) {
        LocalVideo video = null;
        if (videos != null && pos < videos.size() && pos >= 0) {
            video = (LocalVideo) videos.get(pos);
        }
        return video;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    /**
     * Also hides the header's set-cover button during selection mode and shows it otherwise.
     */
    @Override
    public final void setSelectionMode(boolean isSelectionMode) {
        super.setSelectionMode(isSelectionMode);
        if (setCoverButton != null)
            setCoverButton.setVisibility(!isSelectionMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public final View getView(int pos, View view, ViewGroup viewgroup) {
        PhotoViewHolder holder;
        // New views get a holder and the square layout params; recycled views reuse the holder
        // from their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.photo_item_layout, null);
            holder = new PhotoViewHolder(this);
            holder.photo = (NonLayoutImageView) view.findViewById(R.id.photo_image);
            holder.playButton = view.findViewById(R.id.btn_play);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.itemRoot = view.findViewById(R.id.photo_item_root);
            holder.checkMask = view.findViewById(R.id.check_mask);
            holder.itemRoot.setLayoutParams(this.itemLayoutParams);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }
        holder.checkMask.setVisibility(isSelected(pos) ? View.VISIBLE : View.GONE);
        LocalVideo video = (LocalVideo) getItem(pos);
        // Showing the styles[1] placeholder first keeps a recycled cell from showing the previous
        // video's thumbnail while the new one loads.
        holder.photo.setBackgroundResource(styles[1]);
        holder.photo.setImageResource(styles[1]);
        // Every cell is a video, so the play button always shows.
        holder.playButton.setVisibility(android.view.View.VISIBLE);
        (new LoadRequestBuilder(imageLoader)).setTag(video).setImageView(holder.photo)
                .setPlaceholder(styles[1]).setSource(this).setFade(true).
                setPosition(pos).load();
        viewCache.put(pos, view);
        view.setTag(holder);
        return view;
    }

    public final void clearLoader() {
        if (imageLoader != null)
            imageLoader.stop();
    }

    /**
     * Toggles selection at pos and updates only this cell's mask; the view must come from getView.
     */
    public final void updateCheckMask(View view, int pos) {
        toggleSelection(pos);
        PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
        holder.checkMask.setVisibility(isSelected(pos) ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects every position, then one notifyDataSetChanged redraws all masks.
     */
    public final void selectAll() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            select(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void showBitmap(String uri, Bitmap bmp, ImageView imageView,
                                 Object tag) {
        NonLayoutImageView photo = (NonLayoutImageView) imageView;
        // The check runs before the bitmap is replaced, so the fade plays only when an empty cell
        // first gets an image, not when one thumbnail replaces another.
        boolean hasBitmap = photo.getBitmap() != null ? true : false;
        imageView.setImageBitmap(bmp);
        if (!hasBitmap) {
            Animation anim = AnimationUtils.loadAnimation(imageView.getContext(),
                    android.R.anim.fade_in);
            imageView.startAnimation(anim);
        }
    }

    @Override
    public final int getCountForHeader(int headerPosition) {
        // Returns the total item count for every headerPosition.
        return getCount();
    }

    /**
     * 0 or 1, fixed by the orientation at construction.
     */
    @Override
    public final int getNumHeaders() {
        return headerCount;
    }

    /**
     * Rebinds the header on every call: the set-cover button reference is refreshed for
     * setSelectionMode, and the cover loads only when coverKey is non-null, through a new
     * CoverImageCallback2 with no tag.
     */
    @Override
    public final View getHeaderView(int headerPosition, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.photo_grid_header, null);
        }
        ImageView coverView = (ImageView) view.findViewById(R.id.cover_image_view);
        setCoverButton = view.findViewById(R.id.btn_set_cover);
        setCoverButton.setVisibility(!selectionMode ? View.VISIBLE : View.GONE);
        if (setCoverListener != null)
            setCoverButton.setOnClickListener(setCoverListener);
        if (coverKey != null) {
            (new LoadRequestBuilder(imageLoader)).setImageView(coverView)
                    .setSource(new CoverImageCallback2(this)).setFade(true).setPosition(headerPosition).load();
        }
        return view;
    }

    /**
     * Reorders the adapter's list in place; no notifyDataSetChanged is issued here.
     */
    public final void sortVideos(SortOrder sortOrder) {
        LocalMediaLoader.sortVideos(videos, sortOrder);
    }

}
