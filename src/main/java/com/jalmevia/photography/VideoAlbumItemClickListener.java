/*
 * Handles taps on album items. Outside action mode, a tap opens the album. In portrait, when the
 * cover overlay view exists, the album opens only after a copy of the tapped cover slides from its
 * screen position to the top-left corner, while the list and the action bar color fade. In action
 * mode, a tap toggles selection, shows the new count as the title, and refreshes the menu when the
 * count crosses between one and more.
 */
package com.jalmevia.photography;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.widget.AlbumListImageView;
import com.jalmevia.photography.widget.ColorEvaluator;
import com.jalmevia.photographyws.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

class VideoAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final VideoAlbumFragment fragment;

    VideoAlbumItemClickListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (fragment.adapter == null)
            return;
        // Any flipped item is reset on every tap, before either mode is handled.
        fragment.adapter.dismissFlippedItem(adapterview);
        if (fragment.actionMode == null) {
            // With no overlay view, or outside portrait, the album opens at once with no
            // animation.
            if (fragment.translateImage == null
                    || fragment.activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                fragment.openAlbum(i, (LocalAlbum) fragment.adapter.getItem(i));
            else {
                // The platform's short animation time plus 100 ms is shared by the slide and the
                // color fade; a short time of 200 gives 300 ms.
                int animTime = fragment.getResources().getInteger(
                        android.R.integer.config_shortAnimTime) + 100;
                ViewHolder2 holder = (ViewHolder2) view.getTag();
                AlbumListImageView albumlistimageview = holder.coverImage;
                Drawable drawable = albumlistimageview.getBackground();
                // The overlay takes the cover's bitmap and background so that it matches the
                // tapped item. Its width comes from the cover and its height from
                // album_item_panel_height.
                Bitmap bitmap = albumlistimageview.getBitmap();
                ViewHelper.setAlpha(fragment.translateImage, 1.0F);
                fragment.translateImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fragment.translateImage.setImageBitmap(bitmap);
                fragment.translateImage.setBackgroundDrawable(drawable);
                fragment.translateImage.setVisibility(View.VISIBLE);
                fragment.translateImage.getLayoutParams().width = albumlistimageview
                        .getWidth();
                fragment.translateImage.getLayoutParams().height = fragment
                        .getResources().getDimensionPixelSize(
                                R.dimen.album_item_panel_height);
                Rect rect = new Rect();
                ViewHelper.setPivotX(fragment.translateImage, 0.0F);
                
                ViewHelper.setPivotY(fragment.translateImage, 0.0F);
                // The tapped item's visible rectangle gives the slide's start offsets. For
                // example, a rect with left 0 and top 480 starts the overlay 480 px down and
                // slides it to 0, 0.
                view.getGlobalVisibleRect(rect);
                // Slide the cover image from the tapped item's position to the top-left corner
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(
                        ObjectAnimator.ofFloat(fragment.translateImage, "translationX",
                                new float[] { rect.left, 0.0F })).with(
                        ObjectAnimator.ofFloat(fragment.translateImage, "translationY",
                                new float[] { rect.top, 0.0F }));
                animatorSet.setDuration(animTime);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                // This listener hides the tapped item at the start and opens the album at the end.
                animatorSet.addListener(new AlbumItemAnimatorListener(this, view, i));
                int fromColor = fragment.activity.getResources().getColor(
                        R.color.light_blue_500);
                int toColor = fragment.activity.getResources().getColor(
                        R.color.transparent);
                // The action bar fades from light_blue_500 to transparent over the same duration,
                // and AlbumActionBarColorListener also fades the list on each frame.
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ColorEvaluator(),
                        new Object[] { Integer.valueOf(fromColor), Integer.valueOf(toColor) });
                colorAnimator.setDuration(animTime);
                colorAnimator.addUpdateListener(new AlbumActionBarColorListener(this, adapterview));
                colorAnimator.start();
                animatorSet.start();
            }
        } else {
            // The count is read before refreshSelection changes it, so it can be compared with the
            // count after the tap.
            int selectionCount = fragment.adapter.getSelectedCount();
            fragment.adapter.refreshSelection(view, i);
            fragment.actionMode.setTitle(String.valueOf(fragment.adapter.getSelectedCount()));
            int selectedCount = fragment.adapter.getSelectedCount();
            // invalidate() runs onPrepareActionMode again, which picks the menu by count. Going
            // from 1 to 2 selected swaps in the multiple menu, while going from 2 to 3 needs no
            // swap.
            if ((selectionCount <= 1 && selectedCount > 1) || (selectionCount > 1 && selectedCount <= 1)) {
                fragment.actionMode.invalidate();
            }
            // A non-zero count cancels all showing SuperToasts, the warning included; dropping to
            // zero shows the select warning again.
            if (selectedCount > 0) {
                SuperToast.cancelAllSuperToasts();
            } else {
                if (fragment.selectWarningToast != null && !fragment.selectWarningToast.isShowing()) {
                    fragment.selectWarningToast.show();
                }
            }
        }
    }
}
