/*
 * Dialog button handler that checks a typed password before toggling whether hidden albums are
 * shown.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photographyws.R;

final class PasswordCheckClickListener implements DialogInterface.OnClickListener {
    final AlbumListFragment owner;

    private final EditText passwordInput;
    private final String password;
    private final MenuItem menuItem;
    PasswordCheckClickListener(AlbumListFragment owner, EditText passwordInput, String password, MenuItem menuItem) {
        this.owner = owner;
        this.passwordInput = passwordInput;
        this.password = password;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String inputPassword = passwordInput.getText().toString();
        // The comparison is exact and case-sensitive. On a match, the menu item's check is flipped
        // and its new state sets the adapter's show-hidden flag; otherwise a short error toast is
        // shown and nothing changes.
        if (password.equals(inputPassword)) {
            menuItem.setChecked(!menuItem.isChecked());
            owner.adapter.setShowHidden(menuItem.isChecked());
            owner.adapter.notifyDataSetChanged();
        } else {
            SuperToast.create(owner.activity, owner.activity.getString(R.string.password_error_warning), SuperToast.Duration.SHORT).show();
        }
    }
};
