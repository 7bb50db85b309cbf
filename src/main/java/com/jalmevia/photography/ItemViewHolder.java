/*
 * Holds the photo view, progress bar and play button of one pager page, stored as that page view's
 * tag by DetailsPagerAdapter.
 */
package com.jalmevia.photography;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.jalmevia.photography.widget.BounceImageViewTouch;

final class ItemViewHolder
{
  BounceImageViewTouch photoView;
  ProgressBar progressBar;
  ImageButton playButton;
  final DetailsPagerAdapter adapter;

  ItemViewHolder(DetailsPagerAdapter adapter)
  {
    this.adapter = adapter;
  }
}
