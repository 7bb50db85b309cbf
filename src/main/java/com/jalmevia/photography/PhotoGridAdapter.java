/*
 * Feeds a sticky-header grid of LocalPhoto cells and is also the ImageSource the image loader
 * calls for each cell's thumbnail. getView resets a cell to its placeholder and queues a load
 * through LoadRequestBuilder with this adapter as source. The header, when there is one, shows the
 * album cover through a CoverImageCallback that reads coverKey and context from here, plus a
 * set-cover button hidden in selection mode. Selection comes from SelectableAdapter, and
 * loadImages lets callers pause all image loading and drawing.
 */
package com.jalmevia.photography;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.LoadRequestBuilder;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.widget.AlbumListImageView;
import com.jalmevia.photography.widget.GridColumnUtils;
import com.jalmevia.photography.widget.NonLayoutImageView;
import com.jalmevia.photographyws.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PhotoGridAdapter extends SelectableAdapter implements AbsListView.OnScrollListener, ImageSource, StickyGridHeadersBaseAdapter {
    
    /**
     * Created in the constructor with this adapter as its scroll listener; cancelLoading stops it.
     */
    private ImageLoader imageLoader;
    private AbsListView.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;
    private int headerCount;
    /**
     * The adapter's own list; see the constructor for when it is a copy.
     */
    private List photos;
    /**
     * Only index 1 is ever read, so the array needs at least two entries.
     */
    private int[] placeholderResIds;
    private boolean loadImages = true;
    /**
     * Package-visible because CoverImageCallback reads it for the cover key and file path.
     */
    String coverKey;
    Context context;
    private View coverButton;
    private View.OnClickListener headerClickListener;
    /**
     * Maps a position to the last view bound there; entries are never removed, so after recycling
     * one view can be stored under several positions.
     */
    private SparseArray viewCache = new SparseArray();

    @Override
    public String getKey(Object value) {
        LocalPhoto lp = (LocalPhoto) value;
        // The cache key comes from CacheKeys.photoKey for the photo.
        return CacheKeys.photoKey(lp);
    }

    @Override
    public Bitmap fetchCached(Object value) {
        LocalPhoto lp = (LocalPhoto) value;
        return BitmapUtils.loadPhoto(context, lp);
    }

    @Override
    public Bitmap fetchOriginal(Object value) {
        LocalPhoto lp = (LocalPhoto) value;
        // Reads the EXIF thumbnail of the file at the photo's path, passing its stored rotation.
        return BitmapUtils.exifThumbnail(lp.getFilePath(), lp.getRotation());
    }
    
    public PhotoGridAdapter(Context cxt, List photos, String coverPath, int[] placeholders, View.OnClickListener listener) {
        context = cxt;
        headerClickListener = listener;
        // A LinkedList or ArrayList is shallow-cloned, so later removals and sorts here leave the
        // caller's list alone while the LocalPhoto objects stay shared; any other list type is
        // used as is.
        if (photos instanceof LinkedList) {
            this.photos = (List) ((LinkedList) photos).clone();
        } else if (photos instanceof ArrayList) {
            this.photos = (List) ((ArrayList) photos).clone();
        } else {
            this.photos = photos;
        }
        inflater = LayoutInflater.from(cxt);
        // Cells are square: one column width, derived from the screen width in pixels, is used for
        // both sides.
        int columnWidthPx = GridColumnUtils.computeColumnWidth(cxt.getResources().getDisplayMetrics().widthPixels);
        itemLayoutParams = new AbsListView.LayoutParams(columnWidthPx, columnWidthPx);
        // headerCount is 0 when the screen is wider than tall, otherwise 1. getNumHeaders() returns it.
        if (cxt.getResources().getDisplayMetrics().widthPixels > cxt.getResources().getDisplayMetrics().heightPixels) {
            headerCount = 0;
        } else {
            headerCount = 1;
        }
        imageLoader = BitmapUtils.createImageLoader(context);
        imageLoader.setScrollListener(this);
        // With no cover path, the last photo's path becomes the cover; the list must not be empty
        // here, since get(-1) throws.
        if (TextUtils.isEmpty(coverPath)) {
            LocalPhoto lp = (LocalPhoto) this.photos.get(this.photos.size() - 1);
            if (lp != null) {
                coverPath = lp.getFilePath();
            }
        }
        coverKey = coverPath;
        placeholderResIds = placeholders;
    }
    
    /**
     * Does not reload the cover; the new key is used the next time getHeaderView runs.
     */
    public final void setCoverKey(String cover) {
        coverKey = cover;
    }
    
    /**
     * Each photo is removed by equals and its cached bitmap dropped, then the grid is refreshed
     * once; a null or empty list changes nothing.
     */
    public final void removePhotos(List p) {
        if (p != null && p.size() > 0) {
            Iterator i = p.iterator();
            while (i.hasNext()) {
                LocalPhoto lp = (LocalPhoto) i.next();
                photos.remove(lp);
                BitmapUtils.removeCachedPhoto(context, lp);
            }
            notifyDataSetChanged();
        }
    }
    
    public final List getPhotos() {
        return photos;
    }
    
    public final ImageLoader getImageLoader() {
        return imageLoader;
    }
    
    @Override
    public final int getCount() {
        return photos != null ? photos.size() : 0;
    }
    
    @Override
    public final Object getItem(int position) {
        // Any position outside 0 to size-1, or a null list, gives null.
        return photos != null && position < photos.size() && position >= 0 ? photos.get(position) : null;
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    public final View getViewAt(int position) {
        return (View) viewCache.get(position);
    }

    /**
     * Passing false stops getView and getHeaderView from queuing loads and turns off drawing in
     * each cell; notifyDataSetChanged rebinds the visible views so the change shows at once.
     */
    public final void setLoadImages(boolean load) {
        loadImages = load;
        notifyDataSetChanged();
    }
    
    @Override
    public void setSelectionMode(boolean select) {
        super.setSelectionMode(select);
        // coverButton is the button from the last bound header and stays null until getHeaderView
        // has run.
        if (coverButton != null) {
            coverButton.setVisibility(select ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell gets its holder and square layout params once; recycled cells reuse the
        // holder from the tag set at the end of each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item_layout, null);
            holder = new ViewHolder(this);
            holder.photoImage = ((NonLayoutImageView) convertView.findViewById(R.id.photo_image));
            holder.playButton = convertView.findViewById(R.id.btn_play);
            holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.itemRoot = convertView.findViewById(R.id.photo_item_root);
            holder.checkMask = convertView.findViewById(R.id.check_mask);
            holder.itemRoot.setLayoutParams(itemLayoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkMask.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        LocalPhoto lp = (LocalPhoto) getItem(position);
        // The placeholder is reset first so a recycled cell does not show its previous photo while
        // the new one loads.
        holder.photoImage.setBackgroundResource(placeholderResIds[1]);
        holder.photoImage.setImageResource(placeholderResIds[1]);
        holder.photoImage.setDrawEnabled(loadImages);
        // Only GIF photos show the play button.
        holder.playButton.setVisibility("image/gif".equals(lp.getMimeType()) ? View.VISIBLE : View.GONE);
        if (loadImages) {
            LoadRequestBuilder builder = new LoadRequestBuilder(imageLoader);
            // The photo is the request tag; the ImageSource methods above cast their value to
            // LocalPhoto.
            builder.setTag(lp).setImageView(holder.photoImage).setPlaceholder(placeholderResIds[1]).setSource(this).setFade(true).setPosition(position).load();
        }
        viewCache.put(position, convertView);
        convertView.setTag(holder);
        return convertView;
    }
    
    public final void cancelLoading() {
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }
    
    /**
     * Empty, but this adapter is registered as the image loader's scroll listener in the
     * constructor.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
     * Toggles one position and updates that cell's mask directly, with no full refresh; v must be
     * a cell from getView, since its tag is read as a ViewHolder.
     */
    public final void updateCheck(View v, int position) {
        toggleSelection(position);
        ((ViewHolder) v.getTag()).checkMask.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Every position is selected first, then one notifyDataSetChanged redraws all masks.
     */
    public final void selectAll() {
        int c = getCount();
        for (int i = 0; i < c; i++) {
            select(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void showBitmap(String key, Bitmap bitmap, ImageView view, Object value) {
        // The fade runs only when the view had no bitmap before, so replacing a shown image does
        // not flash.
        boolean loaded = ((NonLayoutImageView) view).getBitmap() != null;
        view.setImageBitmap(bitmap);
        if (!loaded) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
        }
    }

    @Override
    public int getCountForHeader(int headerPosition) {
        return getCount();
    }

    @Override
    public int getNumHeaders() {
        return headerCount;
    }
    
    @Override
    public View getHeaderView(int headerPosition, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.photo_grid_header, null);
        }
        // The field is refreshed on each header bind so setSelectionMode reaches the button
        // currently shown.
        coverButton = v.findViewById(R.id.btn_set_cover);
        coverButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        if (headerClickListener != null) {
            coverButton.setOnClickListener(headerClickListener);
        }
        AlbumListImageView imageView = (AlbumListImageView) v.findViewById(R.id.cover_image_view);
        // Cover loading is skipped when there is no cover key or loading is paused; each bind
        // builds a new CoverImageCallback.
        if (coverKey != null && loadImages) {
            LoadRequestBuilder builder = new LoadRequestBuilder(imageLoader);
            builder.setImageView(imageView).setSource(new CoverImageCallback(this)).setFade(true).load();
        }
        return v;
    }

    /**
     * Sorts this adapter's list in place and does not call notifyDataSetChanged.
     */
    public final void sortPhotos(SortOrder sortOrder) {
        LocalMediaLoader.sortPhotos(photos, sortOrder);
    }
}
