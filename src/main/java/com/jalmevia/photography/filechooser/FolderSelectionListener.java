/*
 * The callback a folder fragment uses to report the folder it shows and whether that folder holds
 * a .nomedia file.
 */
package com.jalmevia.photography.filechooser;

import java.io.File;

public interface FolderSelectionListener {

	void onFolderChanged(FolderFragment fragment, File currentFile, boolean hasNomedia);
}
