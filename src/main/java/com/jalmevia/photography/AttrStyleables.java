package com.jalmevia.photography;

import com.jalmevia.photographyws.R;

/** The custom attribute sets of res/values/attrs.xml, read by the preference and button widgets. */
public final class AttrStyleables {
    public static final int[] PasswordCheckBoxPreference = R.styleable.PasswordCheckBoxPreference;
    public static final int[] CheckableImageButton = R.styleable.CheckableImageButton;
}
