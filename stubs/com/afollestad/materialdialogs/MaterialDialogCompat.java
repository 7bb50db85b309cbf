package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the material-dialogs library's MaterialDialogCompat (no served version holds it):
 * its Builder hands every call on to android.app.AlertDialog.Builder.
 */
public class MaterialDialogCompat {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
