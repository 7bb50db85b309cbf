/*
 * Builds the rename dialog for one photo or video, taken from the "image" and "video" arguments,
 * with an EditText prefilled with its display name. OK is wired to RenameClickListener and Cancel
 * to CancelClickListener. The fields are package-visible because RenameClickListener and
 * RenameTask read the item, activity and listener from here, and RenameTask writes currentName.
 * The activity comes from onAttach and the listener from showWithListener.
 */
package com.jalmevia.photography.information;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photographyws.R;

public class ImageNameEditorDialog extends DialogFragment {
	LocalPhoto photo;
	LocalVideo video;
	Activity activity;
	RenameListener listener;
    /**
     * Set by RenameTask only after a successful rename and then passed to onNameChanged. The local
     * of the same name in onCreateDialog shadows this field, so opening the dialog leaves it
     * unset.
     */
    String currentName;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * The listener is held only in this field and not in the arguments, so a fragment the system
	 * re-creates has none. RenameTask checks for null before reporting.
	 */
	public final void showWithListener(final FragmentManager manager, final String tag, final RenameListener listener) {
		super.show(manager, tag);
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		photo = bundle.getParcelable("image");
		video = bundle.getParcelable("video");
		final View v = LayoutInflater.from(activity).inflate(R.layout.info_photo_name_editor, null);
		final EditText input = (EditText) v.findViewById(R.id.input_name);

		String currentName;
		// A photo takes precedence, and when "image" is absent the "video" argument is expected to
		// be present.
		if (photo != null) {
			currentName = photo.getDisplayName();
		} else {
			currentName = video.getDisplayName();
		}
		input.setText(currentName);

		final MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
		builder.setView(v)
				.setPositiveButton(R.string.btn_ok,
						new RenameClickListener(this, input, currentName))
				.setNegativeButton(R.string.btn_cancel,
						new CancelClickListener(this));
		return builder.create();
	}
}
