/*
 * Checkbox preference whose toggle in one direction needs the stored password. onClick decides
 * whether to ask; when it does, it shows a dialog from a layout whose OK and Cancel buttons call
 * back into onClick(View). That method toggles through super.onClick() only after the typed text
 * matches. With no stored password, or with the check switched off through
 * setPasswordCheckEnabled, clicks toggle normally.
 */
package com.jalmevia.photography.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.AttrStyleables;
import com.jalmevia.photographyws.R;
import com.jalmevia.security.PasswordStore;

public class PasswordCheckBoxPreference extends CheckBoxPreference implements View.OnClickListener {
	
	/**
	 * True means checking needs the password; false means unchecking does.
	 */
	private boolean requirePassword;
	private EditText passwordInput;
	private String storedPassword;
	private Dialog passwordDialog;
	private int titleResId;
	private boolean passwordCheckEnabled = true;
	
	public PasswordCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}

	public PasswordCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	/**
	 * Skips readAttributes, so requirePassword stays false and no title override is used.
	 */
	public PasswordCheckBoxPreference(Context context) {
		super(context);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defaultStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.PasswordCheckBoxPreference, defaultStyle, 0);
		
		// Indexes 0 and 1 follow the order of AttrStyleables.PasswordCheckBoxPreference.
		requirePassword = a.getBoolean(0, false);
		titleResId = a.getResourceId(1, 0);
		
		a.recycle();
	}

	@Override
	protected void onClick() {
		
		if (!passwordCheckEnabled) {
			super.onClick();
			return;
		}
		
		PasswordStore store = PasswordStore.getInstance();

		// One-slot array that receives the password from loadPassword.
		String[] result = new String[1];
		boolean hasPassword = store.loadPassword(getContext(), result);
		if (!hasPassword || TextUtils.isEmpty(result[0])) {
			super.onClick();
			return;
		}
		
		storedPassword = result[0];

		boolean checked = isChecked();

		boolean requireCheck = false;
		
		// Prompts only when requirePassword differs from the current state: requirePassword true
		// while unchecked, or false while checked.
		if (requirePassword && !checked) {
			requireCheck = true;
		} else if (!requirePassword && checked) {
			requireCheck = true;
		}
		
		if (!requireCheck) {
			super.onClick();
			return;
		}
		
		// The buttons come from the layout; the dialog builder is given none of its own.
		View container = LayoutInflater.from(getContext()).inflate(R.layout.password_input_layout, null);
		Button btn_OK = (Button) container.findViewById(R.id.btn_ok);
		bindButton(btn_OK);
		Button btn_Cancel = (Button) container.findViewById(R.id.btn_cancel);
		bindButton(btn_Cancel);

		passwordInput = (EditText) container.findViewById(R.id.new_password);
		
		TextView title = (TextView) container.findViewById(R.id.title_message);
		if (title != null && titleResId > 0) {
			title.setText(titleResId);
		}
		
		MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(getContext());
		builder.setTitle(getTitle());
		if (container != null) {
			builder.setView(container);
		}
		
		passwordDialog = builder.show();
	}
	
	private void showError(EditText editText, int messageId) {
		if (editText != null) {
			editText.setError(getContext().getText(messageId));
			editText.requestFocus();
		}
	}
	
	private void bindButton(Button button) {
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_ok) {
			// A missing field counts as empty input.
			String input = passwordInput == null ? null : passwordInput.getText().toString();
			if (TextUtils.isEmpty(input)) {
				showError(passwordInput, R.string.msg_password_is_empty);
				return;
			}
			if (input.equals(storedPassword)) {
				// Calls CheckBoxPreference.onClick, not this class's override, so the toggle
				// happens without prompting again; on empty or wrong input the dialog stays open.
				super.onClick();
				if (passwordDialog != null) {
					passwordDialog.dismiss();
				}
			} else {
				showError(passwordInput, R.string.msg_password_not_match);
			}
		} else if (view.getId() == R.id.btn_cancel) {
			if (passwordDialog != null) {
				passwordDialog.dismiss();
			}
		}
	}
	
	public final void setPasswordCheckEnabled(boolean enabled) {
		passwordCheckEnabled = enabled;
	}

}
