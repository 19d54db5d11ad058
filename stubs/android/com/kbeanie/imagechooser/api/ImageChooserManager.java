// Stand-in for the image chooser library's ImageChooserManager (not served by any registry): a
// small working replacement for the one request the code makes (type 294), a picture taken with
// the camera; the type is also the request code of the camera's result. choose() starts the
// system camera to write a new file; submit(), given that request's result, hands the file (and a
// thumbnail of it, if asked for) to the listener as a ChosenImage.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageChooserManager {
	private static final int THUMBNAIL_SIZE = 300;

	private final Activity mActivity;
	private final int mType;
	private final boolean mShouldCreateThumbnails;
	private ImageChooserListener mListener;
	private String mFilePath;

	public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
		mActivity = activity;
		mType = type;
		mShouldCreateThumbnails = shouldCreateThumbnails;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		mListener = listener;
	}

	/** Starts the camera; its result comes back to the activity under the chooser type. */
	public void choose() {
		File folder = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		mFilePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(intent, mType);
	}

	/**
	 * Takes the result of the request choose() made; the picture is in the file choose() gave
	 * the camera, so the result's data may be null.
	 */
	public void submit(int requestCode, Intent data) {
		if (requestCode != mType) {
			return;
		}
		File file = new File(String.valueOf(mFilePath));
		if (file.length() == 0) {
			mListener.onError("Nessuna foto scattata");
			return;
		}
		String thumbnail = mFilePath;
		if (mShouldCreateThumbnails) {
			try {
				thumbnail = createThumbnail(file);
			} catch (IOException e) {
				mListener.onError(e.getMessage());
				return;
			}
		}
		// The listener is called at once on the caller's thread; the library calls it from a
		// worker thread.
		mListener.onImageChosen(new ChosenImage(mFilePath, thumbnail));
	}

	/** A copy of the picture scaled down to at most THUMBNAIL_SIZE pixels a side. */
	private static String createThumbnail(File original) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
		if (bitmap == null) {
			throw new IOException("Immagine non leggibile: " + original);
		}
		File thumbnail = new File(original.getParentFile(), "thumb_" + original.getName());
		OutputStream out = new FileOutputStream(thumbnail);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return thumbnail.getAbsolutePath();
	}
}
