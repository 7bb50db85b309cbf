/*
 * Compares the typed text with the expected password. On a match, it flips the menu item's checked
 * state and has the adapter show or hide hidden albums to match. On a mismatch, it shows a warning
 * toast for 2000 ms.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photographyws.R;

class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    private final EditText passwordInput;
    private final String password;
    private final MenuItem menuItem;
    final VideoAlbumFragment fragment;

    PasswordDialogClickListener(VideoAlbumFragment fragment, EditText passwordInput, String password, MenuItem menuItem) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.password = password;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String inputPassword = passwordInput.getText().toString();
        // String.equals makes this an exact, case-sensitive match.
        if (password.equals(inputPassword)) {
            // The new checked state drives setShowHidden, so each correct entry toggles: unchecked
            // becomes checked and hidden albums are shown.
            menuItem.setChecked(!menuItem.isChecked());
            fragment.adapter.setShowHidden(menuItem.isChecked());
            fragment.adapter.notifyDataSetChanged();
        } else {
            SuperToast.create(fragment.activity,
                            fragment.activity.getString(R.string.password_error_warning),
                            2000).show();
        }
    }
}
