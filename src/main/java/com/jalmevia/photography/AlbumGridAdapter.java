/*
 * Binds albums from the shared AlbumDataCache into a grid of cards, each a ViewAnimator that
 * switches between a front child with cover and title and a back child. reload rebuilds the list
 * whenever the hidden flag or sort order changes, and a DataChangeListener learns whether the
 * result is empty. Covers load through an ImageLoader with this adapter as ImageSource, keyed and
 * decoded by the album path. Selection comes from SelectableAdapter, and at most one card is
 * tracked as flipped through flippedPosition and flipAnimator, which closeFlipped clears.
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
import com.jalmevia.photography.data.AlbumDataCache;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.ImageLoader;
import com.jalmevia.photography.loader.ImageSource;
import com.jalmevia.photography.loader.LoadRequestBuilder;
import com.jalmevia.photography.widget.AlbumListImageView;
import com.jalmevia.photographyws.R;

import java.util.List;

public final class AlbumGridAdapter
		extends SelectableAdapter implements ImageSource {

	/**
	 * Used for resources, inflation and decoding cover bitmaps.
	 */
	private Context context;
	ItemToggleListener listener;
	private LayoutInflater inflater;
	/**
	 * List from AlbumDataCache, replaced as a whole by reload; getCount and getItem treat null as
	 * empty.
	 */
	private List albums;
	private ImageLoader imageLoader;
	/**
	 * When true, reload takes every album, otherwise only visible ones; saved and restored through
	 * the state bundle.
	 */
	private boolean showHidden;
	private SortOrder albumFilter;
	/**
	 * Animator of the card bound at flippedPosition during the last getView; a flippedPosition of
	 * -1 means no card is tracked.
	 */
	private ViewAnimator flipAnimator;
	private int flippedPosition = -1;
	private DataChangeListener callback;

	/**
	 * One listener instance serves the menu and action-mode buttons of every row; each button
	 * carries its row's holder as tag, set in getView.
	 */
	private android.view.View.OnClickListener menuClickListener = new AlbumItemClickListener(
			this);
	private android.view.View.OnClickListener closeClickListener = new ClearSelectionListener(
			this);

	/**
	 * Key is the decimal hash of the album path, or of the volume name when the path is empty,
	 * with "-cover" appended: path /x gives String.valueOf("/x-cover".hashCode()). A null source
	 * becomes "null-cover" through String.valueOf.
	 */
	@Override
	public final String getKey(Object obj) {
		LocalAlbum album = (LocalAlbum) obj;
		String key = TextUtils.isEmpty(album.getPath()) ? album.getVolumeName()
				: album.getPath();
		key = String.valueOf((new StringBuilder(String.valueOf(key)))
				.append("-cover").toString().hashCode());
		return key;
	}

	/**
	 * Makes the same path-or-volume-name choice as getKey, so the key and the decoded bitmap refer
	 * to the same source.
	 */
	@Override
	public final Bitmap fetchCached(Object obj) {
		LocalAlbum album = (LocalAlbum) obj;
		String key = TextUtils.isEmpty(album.getPath()) ? album.getVolumeName()
				: album.getPath();
		return BitmapUtils.loadBitmapFromPath(context, key);
	}

	/**
	 * Albums offer no original image here; covers come only from fetchCached.
	 */
	@Override
	public final Bitmap fetchOriginal(Object obj) {
		return null;
	}

	/**
	 * Sizes the loader to about one screen of rows: with heightPixels 1920 and a 400-pixel panel,
	 * ceil(4.8) gives 5, doubled to 10 in landscape, where width exceeds height.
	 */
	public AlbumGridAdapter(Context context, AbsListView gridView,
			SortOrder albumFilter) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		int pixelY = context.getResources().getDisplayMetrics().heightPixels;
		int itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.album_item_panel_height);
		int pixelX = context.getResources().getDisplayMetrics().widthPixels;
		boolean isLandscape = pixelX > context.getResources()
				.getDisplayMetrics().heightPixels;
		int rowCount = (int) Math.ceil((double) pixelY / (double) itemHeight);
		int size = !isLandscape ? rowCount : rowCount * 2;
		imageLoader = new ImageLoader(context, size);
		gridView.setOnScrollListener(imageLoader);
		this.albumFilter = albumFilter;
		// The callback is still null at this point, so this first load notifies nobody.
		reload();
	}

	public final void setListener(ItemToggleListener item) {
		listener = item;
	}

	public final void setCallback(DataChangeListener callback) {
		this.callback = callback;
	}

	/**
	 * Reloads only on an actual change, so repeating the current value skips the cache query.
	 */
	public final void setShowHidden(boolean showHidden) {
		if (this.showHidden == showHidden) {
			return;
		} else {
			this.showHidden = showHidden;
			reload();
			return;
		}
	}

	/**
	 * A null order is ignored, and passing the current order skips the reload.
	 */
	public final void setAlbumFilter(SortOrder sortOrder) {
		if (sortOrder != null && albumFilter != sortOrder) {
			albumFilter = sortOrder;
			reload();
		}
	}

	/**
	 * Static: it acts on the shared AlbumDataCache, not on any adapter instance.
	 */
	public static void removeAlbums(LocalAlbum[] albumArray) {
		AlbumDataCache.getInstance().removeAlbums(albumArray);
	}

	/**
	 * Takes the full or visible list from the shared cache, then calls onRefresh when the new list
	 * is non-empty and onReset when it is empty.
	 */
	public final void reload() {
		albums = showHidden ? AlbumDataCache.getInstance().getAlbums(
				albumFilter) : AlbumDataCache.getInstance().getVisibleAlbums(
				albumFilter);
		if (callback != null) {
			if (getCount() > 0) {
				callback.onRefresh();
			} else {
				callback.onReset();
			}
		}
	}

	public final boolean isShowHidden() {
		return showHidden;
	}

	@Override
	public final int getCount() {
		return albums != null ? albums.size() : 0;
	}

	@Override
	public final Object getItem(int pos) {
		return albums != null ? albums.get(pos) : null;
	}

	@Override
	public final long getItemId(int pos) {
		// Ids are positions, so they shift whenever the list changes.
		return pos;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup viewGroup) {
		// Only a fresh view is inflated and wired; a recycled view carries its holder as tag,
		// which is set near the end of every call.
		AlbumViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.album_item_layout, null);
			holder = new AlbumViewHolder(this);
			holder.thumbnail = (AlbumListImageView) view
					.findViewById(R.id.cover_image);
			holder.title = (TextView) view.findViewById(R.id.album_title);
			holder.menuButton = (ImageButton) view.findViewById(R.id.btn_more);
			holder.frontContainer = view.findViewById(R.id.front_container);
			holder.backContainer = view.findViewById(R.id.back_container);
			holder.animator = (ViewAnimator) view
					.findViewById(R.id.flip_animator);
			holder.titleContainer = view.findViewById(R.id.title_container);
			holder.viewButton = view.findViewById(R.id.btn_view);
			holder.deleteButton = view.findViewById(R.id.btn_delete);
			holder.shareButton = view.findViewById(R.id.btn_share);
			holder.hideButton = view.findViewById(R.id.btn_hide);
			holder.copyButton = view.findViewById(R.id.btn_copy);
			holder.slideshowButton = view.findViewById(R.id.btn_slideshow);
			holder.moveButton = view.findViewById(R.id.btn_move);
			holder.closeButton = view.findViewById(R.id.btn_close);
			holder.checkMask = view.findViewById(R.id.check_mask);
			holder.hiddenIcon = view.findViewById(R.id.hidden_icon);
			holder.actionModeButton = view.findViewById(R.id.btn_enable_actionmode);
			holder.menuButton.setOnClickListener(menuClickListener);
			holder.closeButton.setOnClickListener(closeClickListener);
			holder.actionModeButton.setOnClickListener(menuClickListener);
			holder.menuButton.setVisibility(View.GONE);
		} else {
			holder = (AlbumViewHolder) view.getTag();
		}
		// Without in and out animations, setDisplayedChild switches instantly, so a recycled card
		// does not animate while it is being bound.
		holder.animator.setInAnimation(null);
		holder.animator.setOutAnimation(null);
		// The card at flippedPosition shows its back child and its animator is kept for
		// closeFlipped; every other card is reset to the front, since a recycled view may have
		// been flipped for another position.
		if (pos == flippedPosition) {
			holder.animator.setDisplayedChild(1);
			flipAnimator = holder.animator;
		} else {
			holder.animator.setDisplayedChild(0);
		}
		// The action-mode button shows only outside selection mode; the check mask mirrors the
		// selection state of this position.
		holder.actionModeButton.setVisibility(!selectionMode ? View.VISIBLE : View.GONE);
		holder.checkMask.setVisibility(isSelected(pos) ? View.VISIBLE
				: View.GONE);
		LocalAlbum album = (LocalAlbum) getItem(pos);
		// The count goes in a smaller light-gray span: for "Beach" with 12 items the text is
		// "Beach (12)", and both spans cover indices 6 to 10, the "(12)" part.
		String albumTitle = album.getTitle() + " (" + album.getCount() + ")";
		SpannableString name = new SpannableString(albumTitle);
		name.setSpan(new RelativeSizeSpan(0.7f),
				album.getTitle().length() + 1, albumTitle.length(), 0);
		name.setSpan(new ForegroundColorSpan(Color.LTGRAY),
				album.getTitle().length() + 1, albumTitle.length(), 0);
		holder.title.setText(name);
		holder.hiddenIcon.setVisibility(album.isHidden() ? View.VISIBLE
				: View.GONE);
		
        
        // Cards cycle through the theme table by position, so with four themes position 6 uses row
        // 2. Column 0 colors the front and back, column 1 the title bar, and column 2 is the
        // drawable for every button.
        int i = pos % ThemeResources.themes.length;
        holder.frontContainer.setBackgroundColor(context.getResources().getColor(ThemeResources.themes[i][0]));
        holder.backContainer.setBackgroundColor(context.getResources().getColor(ThemeResources.themes[i][0]));
        holder.titleContainer.setBackgroundColor(context.getResources().getColor(ThemeResources.themes[i][1]));
        holder.viewButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.deleteButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.shareButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.hideButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.copyButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.slideshowButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.moveButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.closeButton.setBackgroundResource(ThemeResources.themes[i][2]);
        holder.menuButton.setBackgroundResource(ThemeResources.themes[i][2]);

		// The tag is the LocalAlbum that getKey and fetchCached cast their argument to.
		new LoadRequestBuilder(imageLoader).setTag(album)
				.setImageView(holder.thumbnail).setSource(this).setFade(true)
				.setPosition(pos).load();
		// Tags and position are refreshed on every bind, because the shared click listeners reach
		// the row only through the holder on the clicked button.
		view.setTag(holder);
		holder.menuButton.setTag(holder);
		holder.closeButton.setTag(holder);
		holder.actionModeButton.setTag(holder);
		holder.position = pos;
		// View.setAlpha needs API 11; hidden albums draw at half opacity, and others are set back
		// to full, which resets any value left over from recycling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			holder.thumbnail.setAlpha(album.isHidden() ? 0.5f : 1.0f);
		return view;
	}

	/**
	 * Toggles first, then shows the new state; the view must come from getView so that its tag is
	 * an AlbumViewHolder.
	 */
	public final void updateCheckMask(View view, int pos) {
		toggleSelection(pos);
		AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
		holder.checkMask.setVisibility(isSelected(pos) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Returns true only when a flip-back animation starts. With no grid it flips whatever card is
	 * tracked; with a grid it animates only if flippedPosition lies in the visible range, such as
	 * 7 within rows 4 to 12. Otherwise the tracking is still cleared, so the card shows its front
	 * when it is next bound.
	 */
	public final boolean closeFlipped(AdapterView gridView) {
		boolean result = true;
		if (gridView == null) {
			if (flipAnimator != null) {
				FlipAnimationHelper.flip(flipAnimator);
				flipAnimator = null;
				flippedPosition = -1;
			} else {
				result = false;
			}
		} else {
			int fromPos = gridView.getFirstVisiblePosition();
			int toPos = gridView.getLastVisiblePosition();
			if (flipAnimator != null
					&& fromPos <= flippedPosition && toPos >= flippedPosition) {
				FlipAnimationHelper.flip(flipAnimator);
				flipAnimator = null;
				flippedPosition = -1;
			} else {
				flipAnimator = null;
				flippedPosition = -1;
				result = false;
			}
		}
		return result;
	}

	/**
	 * Fades the decoded cover in and crops it to fill the cell.
	 */
	@Override
	public final void showBitmap(String uri, Bitmap bitmap, ImageView imageView,
			Object tag) {
		Animation anim = AnimationUtils.loadAnimation(imageView.getContext(),
				android.R.anim.fade_in);
		imageView.startAnimation(anim);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Stops the image loader; the album list stays as it is.
	 */
	public final void clearCache() {
		if (imageLoader != null)
			imageLoader.stop();
	}

	/**
	 * Stores the hidden-album flag beside the selection state saved by the parent.
	 */
	@Override
	public final void saveState(Bundle savedState) {
		super.saveState(savedState);
		savedState.putBoolean("is_show_hidden_album", showHidden);
	}

	/**
	 * Sets the flag directly rather than through setShowHidden, so no reload or callback runs
	 * here; it falls back to false when the key is absent.
	 */
	@Override
	public final void restoreState(Bundle savedState) {
		super.restoreState(savedState);
		showHidden = savedState.getBoolean("is_show_hidden_album", false);
	}

}
