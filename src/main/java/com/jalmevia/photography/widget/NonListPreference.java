/*
 * ListPreference with its selection dialog disabled, so values change only through setValue, which
 * notifies the change listener itself.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class NonListPreference extends ListPreference {

	public NonListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setValue(String value) {
		String originValue = getValue();
		super.setValue(value);
		// Notifies after storing, and only when a previous value existed and differs; the
		// listener's return value is ignored.
		if (originValue != null && !originValue.equals(value)) {
			callChangeListener(value);
		}
	}

	@Override
	protected void onClick() {
		// disable dialog
	}
	
}
