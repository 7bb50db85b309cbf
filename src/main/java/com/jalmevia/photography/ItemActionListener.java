/*
 * Receives clicks on a row's buttons, together with that row's adapter position.
 */
package com.jalmevia.photography;

import android.view.View;

public interface ItemActionListener {

    public void onItemButtonClick(View view, int position);

}
