/*
 * Serves an array of folders to the list, one row per folder showing its name. The view holder is
 * cached in the row's tag, so recycled rows skip view lookups. The checked-change callback marks a
 * row checked in the list view and redraws the rows.
 */
package com.jalmevia.photography.filechooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevia.photographyws.R;

import java.io.File;

final class FolderListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	final FolderFragment fragment;
	/**
	 * May be null; the adapter then reports no rows.
	 */
	private File[] files;
	private ListView listView;
	
	public FolderListAdapter(final FolderFragment fragment, final ListView listView, final File[] files) {
		this.fragment = fragment;
		this.listView = listView;
		this.files = files;
	}
	
	@Override
	public final int getCount() {
		// A null array counts as zero rows, so the list shows nothing instead of failing.
		return this.files != null ? this.files.length : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return this.files != null ? this.files[position] : null;
	}

	@Override
	public final long getItemId(final int position) {
		// The id is the position, since files carry no other key.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		FolderViewHolder holder;

		View view = convertView;

		// A new row builds its holder; a recycled row takes the holder stored in its tag.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_item, null);

			holder = new FolderViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.folder_name);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}

		File f = (File) this.getItem(position);

		holder.nameView.setText(f.getName());
		
		// The tag is set on every call, whether the row is new or recycled.
		view.setTag(holder);

		return view;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Expects the button's tag to hold the row position as an Integer.
		int pos = (Integer) buttonView.getTag();
		this.listView.setItemChecked(pos, isChecked);
		this.notifyDataSetChanged();
	}
}
