// Stand-in for the image chooser library's ChosenImage (not served by any registry): the chosen
// picture's file and its thumbnail's.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
	private final String mFilePathOriginal;
	private final String mFileThumbnail;

	ChosenImage(String filePathOriginal, String fileThumbnail) {
		mFilePathOriginal = filePathOriginal;
		mFileThumbnail = fileThumbnail;
	}

	public String getFilePathOriginal() {
		return mFilePathOriginal;
	}

	public String getFileThumbnail() {
		return mFileThumbnail;
	}
}
