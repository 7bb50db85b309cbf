/*
 * Dialog preference that creates the stored password, or changes it after the old one is
 * confirmed. onCreateDialogView reloads the stored password each time the dialog is built, picks
 * create or modify mode and the matching layout, and wires the layout's OK and Cancel buttons to
 * onClick(View). onPrepareDialogBuilder removes the builder's buttons so those are the only ones
 * shown. onDismiss returns the mode to none, in which OK does nothing.
 */
package com.jalmevia.photography.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmevia.photography.AttrStyleables;
import com.jalmevia.photographyws.R;
import com.jalmevia.security.PasswordStore;

public class PasswordEditPreference extends DialogPreference implements View.OnClickListener {

	private EditText newPasswordInput;
	private EditText oldPasswordInput;
	private Button okButton;
	private Button cancelButton;
	private String storedPassword;
	private PasswordStore passwordStore;
	private int titleResId;
	
	/**
	 * Dialog state: none while closed, create when no password is stored, modify when one is.
	 */
	private static final int MODE_DIALOG_NONE 		= 0;
	private static final int MODE_DIALOG_CREATE 	= 1;
	private static final int MODE_DIALOG_MODIFY 	= 2;
	
	private int dialogMode = MODE_DIALOG_NONE;
	
	public PasswordEditPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}
	
	public PasswordEditPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Reuses the PasswordCheckBoxPreference styleable and reads only its index 1 title
		// resource.
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.PasswordCheckBoxPreference, defStyle, 0);
		
		titleResId = a.getResourceId(1, 0);
		
		a.recycle();
		
		// Loaded once here to pick the preference title; the dialog reloads it later.
		passwordStore = PasswordStore.getInstance();
		
		String[] result = new String[1];
		boolean hasPassword = passwordStore.loadPassword(getContext(), result);
		if (hasPassword) {
			storedPassword = result[0];
		}
		
		setTitle(hasPassword ? R.string.settings_modify_password_title : R.string.settings_create_password_title);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
	}
	
	@Override
	protected View onCreateDialogView() {
		String[] result = new String[1];
		boolean hasPassword = passwordStore.loadPassword(getContext(), result);
		if (hasPassword) {
			storedPassword = result[0];
		}
		
		dialogMode = hasPassword ? MODE_DIALOG_MODIFY : MODE_DIALOG_CREATE;
		
		// The modify layout, with its old-password field, is used only when the stored password is
		// non-empty, while the mode follows loadPassword alone.
		setDialogLayoutResource(hasPassword && !TextUtils.isEmpty(storedPassword) ? R.layout.modify_password : R.layout.password_input_layout);
		View view = super.onCreateDialogView();
		
		newPasswordInput = (EditText) view.findViewById(R.id.new_password);
		oldPasswordInput = (EditText) view.findViewById(R.id.old_password);
		
		okButton = (Button) view.findViewById(R.id.btn_ok);
		bindButton(okButton);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		bindButton(cancelButton);
		
		TextView title = (TextView) view.findViewById(R.id.title_message);
		
		if (title != null && titleResId > 0) {
			title.setText(titleResId);
		}
		
		return view;
	}
	
	private void bindButton(Button button) {
		if (button != null) {
			button.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialogMode = MODE_DIALOG_NONE;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		// Null buttons clear the dialog's standard buttons; the title depends on whether a
		// non-empty password was last loaded.
		builder.setNegativeButton(null, null).setPositiveButton(null, null)
			.setNeutralButton(null, null).setTitle(TextUtils.isEmpty(storedPassword) ? R.string.settings_create_password_title : R.string.settings_modify_password_title);
	}
	
	private void showError(EditText editText, int messageId) {
		if (editText != null) {
			editText.setError(getContext().getText(messageId));
			editText.requestFocus();
		}
	}

	/**
	 * Modify mode first requires the old-password field to equal the stored password; both modes
	 * then require a non-empty new password. A successful save switches the title to modify and
	 * dismisses the dialog; a failed save leaves it open with no message.
	 */
	@Override
	public void onClick(View v) {
		if (v == okButton) {
			String newPassword = getTextOf(newPasswordInput);
			boolean enabledToUpdate = false;

			if (dialogMode == MODE_DIALOG_MODIFY) {
				String oldInput = getTextOf(oldPasswordInput);
				if (oldInput.equals(storedPassword)) {
					enabledToUpdate = true;
				} else {
					showError(oldPasswordInput, R.string.msg_password_not_match);
				}
			} else if (dialogMode == MODE_DIALOG_CREATE) {
				enabledToUpdate = true;
			}
			
			if (enabledToUpdate) {
				if (TextUtils.isEmpty(newPassword)) {
					showError(newPasswordInput, R.string.msg_password_is_empty);
				} else {
					boolean saved = passwordStore.savePassword(getContext(), newPassword);
					if (saved) {
						setTitle(R.string.settings_modify_password_title);
						getDialog().dismiss();
					}
				}
			}
		} else if (v == cancelButton) {
			getDialog().dismiss();
		}
	}

	private static String getTextOf(EditText editText) {
		// A null field gives null.
		return editText == null ? null : editText.getText().toString();
	}
	
}
