package com.jalmevia.photography;

import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;

/**
 * Each tween step updates both the list and the action bar colour.
 */
final class AlbumActionBarColorListener implements com.c.a.ar {
    final VideoAlbumItemClickListener itemListener;
    private final AdapterView adapterView;
    
    AlbumActionBarColorListener(VideoAlbumItemClickListener itemListener, AdapterView adapterView) {
        this.itemListener = itemListener;
        this.adapterView = adapterView;
    }

    @Override
    public void a(com.c.a.ak valueanimator) {
        // Fades the list out while the action bar color animates
        float f1 = (float) (valueanimator.g() - valueanimator.h())
                / (2.0F * (float) valueanimator.g());
        // Example: g() 300 and h() 60 give 240 / 600 = 0.4. h() 0 gives 0.5, and h() equal to g()
        // gives 0.
        com.c.c.a_2.a(adapterView, f1);
        // The value is an Integer because the tween was built from boxed colour ints.
        Integer integer = (Integer) valueanimator.i();
        itemListener.fragment.activity.getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(integer.intValue()));
    }

}
