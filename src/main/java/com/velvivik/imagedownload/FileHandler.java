package com.velvivik.imagedownload;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: velvivik/image/ (pictures) and velvivik/download/
 * (downloads). Each folder is made, with its parents, when a file is created in it.
 */
public class FileHandler {

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/velvivik/";

	public FileHandler(Context context) {
	}

	public String getImagePath() {
		return ROOT + "image/";
	}

	private String getDownloadPath() {
		return ROOT + "download/";
	}

	/** The file called name in the folder path, or null when there is none. */
	public File findFileByName(String name, String path) {
		File file = new File(path, name);
		return file.exists() ? file : null;
	}

	public File createEmptyFileToDownloadDirectory(String name) {
		return createEmptyFile(getDownloadPath(), name);
	}

	public File createEmptyFileToImageDirectory(String name) {
		return createEmptyFile(getImagePath(), name);
	}

	private File createEmptyFile(String path, String name) {
		File dir = new File(path);
		dir.mkdirs();
		File file = new File(dir, name);
		file.delete();
		return file;
	}
}
