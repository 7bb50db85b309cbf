package com.jalmevia.photography;

import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;

/**
 * Each update recomputes the list value and the action bar color from the same animation frame.
 */
final class AlbumActionBarColorUpdater implements com.c.a.ar {
    final AlbumListItemClickListener owner;

    private final AdapterView view;

    AlbumActionBarColorUpdater(final AlbumListItemClickListener owner, AdapterView view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public void a(com.c.a.ak animation) {
        // Fade the list while tinting the action bar with the animated color
        float fraction = (animation.g() - animation.h()) / (animation.g() * 2.0F);
        com.c.c.a_2.a(view, fraction);
        // The animated value is unboxed to an int color, so a null value throws here.
        Integer value = (Integer) animation.i();
        owner.owner.activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(value));
    }
}
