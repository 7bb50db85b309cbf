/*
 * Lists the visible subfolders of one folder, whose path is passed in the file_root argument. A
 * row click opens that subfolder in a new fragment. The action bar title is the folder's name, or
 * the memory card label for the external storage root. showFolders lists directories, checks for a
 * .nomedia file and reports both to the listener before filling the list. The listener is given at
 * creation; when the framework recreates the fragment, it is taken from the attached activity
 * instead.
 */
package com.jalmevia.photography.filechooser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalmevia.photographyws.R;

import java.io.File;
import java.io.FileFilter;

public final class FolderFragment extends Fragment {

	private File rootFolder;
	private ListView folderList;
	/**
	 * Package-visible so the click listener can pass it on to child fragments.
	 */
	FolderSelectionListener listener;
	/**
	 * Kept from onAttach for the action bar and the fragment manager.
	 */
	ActionBarActivity activity;
	private View emptyView;
	/**
	 * Only ever set to true, so once a .nomedia file is found this fragment keeps reporting it.
	 */
	private boolean hasNoMedia;

	public static FolderFragment newInstance(final File file, final FolderSelectionListener listener) {
		Bundle args = new Bundle();
		args.putString("file_root", file.getAbsolutePath());

		FolderFragment fragment = new FolderFragment(listener);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The framework needs a public empty constructor to recreate the fragment. An instance built
	 * this way takes its listener from the activity it is attached to.
	 */
	public FolderFragment() {}
	
	/**
	 * Used only by newInstance, so the listener survives without being cast from the activity.
	 */
	private FolderFragment(final FolderSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);

		this.activity = (ActionBarActivity) activity;
		// A listener set by newInstance takes precedence over the activity.
		if (this.listener == null) {
			this.listener = (FolderSelectionListener) activity;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.folder_choose_fragment, null);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		Bundle args = this.getArguments();

		// Without arguments no view is wired and rootFolder stays null, so showFolders must not be
		// called.
		if (args == null) {
			return;
		}
		
		this.emptyView = view.findViewById(R.id.no_file);

		this.folderList = (ListView) view.findViewById(R.id.folder_list);
		this.folderList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		String path = args.getString("file_root");
		this.rootFolder = new File(path);

		String title = this.rootFolder.getName();
		if (Environment.getExternalStorageDirectory().getAbsolutePath()
				.equals(this.rootFolder.getAbsolutePath())) {
			title = this.activity.getString(R.string.memory_card);
		}

		this.activity.getSupportActionBar().setTitle(title);

		// No default focus, so the first row is selected.
		this.showFolders(null);
	}

	public final void showFolders(final File defaultFocus) {
		FileFilter dirFilter = new DirectoryFilter(this);
		// listFiles returns null when the path is not a readable directory. The check below treats
		// that the same as an empty folder.
		File[] folders = this.rootFolder.listFiles(dirFilter);
		
		// An empty folder shows the empty view and returns early, so it is never scanned for
		// .nomedia and reports the flag's earlier value.
		if ((folders == null || folders.length <= 0) && this.emptyView != null) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.folderList.setVisibility(View.GONE);
			
			if (this.listener != null) {
				this.listener.onFolderChanged(this, this.rootFolder, this.hasNoMedia);
			}
			return;
		}
		
		FileFilter nomediaFilter = new NoMediaFilter(this);
		// The scan is case-insensitive, so a file named .NOMEDIA also counts.
		File[] nomedias = this.rootFolder.listFiles(nomediaFilter);
		if (nomedias != null && nomedias.length > 0) {
			this.hasNoMedia = true;
		}
		
		if (this.listener != null) {
			this.listener.onFolderChanged(this, this.rootFolder, this.hasNoMedia);
		}
		
		int selected = 0;
		// Selects the row whose file equals defaultFocus; if none matches, row 0 stays selected.
		if (defaultFocus != null) {
			for (int i = 0; i < folders.length; i++) {
				File f = folders[i];
				if (f.equals(defaultFocus)) {
					selected = i;
					break;
				}
			}
		}

		FolderListAdapter adapter = new FolderListAdapter(this, this.folderList, folders);
		this.folderList.setAdapter(adapter);
		// Each click pushes a child fragment onto the back stack.
		this.folderList.setOnItemClickListener(new FolderItemClickListener(this));
		this.folderList.setSelection(selected);
	}
}
