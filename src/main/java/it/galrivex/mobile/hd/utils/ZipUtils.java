/*
 * Unpacks a ZIP of numbered page images into a folder, writes each page at full size and as an
 * 800-pixel-wide copy, and can then pair the pages into side-by-side spreads with two
 * height-scaled copies each. unzip runs on the calling thread, writes each full-size page itself
 * and queues its scaling on a single-thread executor. scaleImageLandscape relies on the prefix and
 * counts that unzip leaves behind, queues the spread tasks on the same executor, and waits. All
 * tasks report into one shared step counter that drives a progress dialog created through the
 * handler.
 */
package it.galrivex.mobile.hd.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	private String _zipFile;
	private String _location;
	private int mWidth;
	private int mPage;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private Handler mHandler;
	private ExecutorService mScaleBitmapExecutor;
	/**
	 * Count of finished steps, raised from both the unzip thread and the executor thread through
	 * addPageScale and polled by scaleImageLandscape, hence volatile.
	 */
	private volatile int mPageScale;
	/**
	 * Shared name prefix of the page files, taken from the file entries; unzip strips its trailing
	 * underscore before returning it.
	 */
	private String mFirst;
	/**
	 * Total number of progress steps expected; set by unzip, used as the divisor for the
	 * percentage and as the target of the wait loop.
	 */
	private int mNumFile;
	private int mNumZipFile;
	/**
	 * Pattern drawn in place of a page that does not exist in a spread.
	 */
	private Bitmap mTile;

	public ZipUtils(String zipFile, String location, int width, Context context, Handler handler) {
		_zipFile = zipFile;
		_location = location;
		mWidth = 800;
		mPage = 0;
		mPageScale = 0;
		mContext = context;
		mHandler = handler;
		// A single worker runs the queued tasks one at a time in submission order, so every page
		// scaling queued by unzip runs before any spread task queued later.
		mScaleBitmapExecutor = Executors.newFixedThreadPool(1);
		mTile = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.squared);
		// Creates the target folder itself. Entry names are appended to the location as plain
		// strings, so it needs a trailing separator for the files to land inside it.
		_dirChecker("");
	}

	/**
	 * Decompress ZIP file and scale unzipped pages
	 */
	public String unzip() {

		try {

			// The ZipFile is opened only for its entry count; the entries are read through the
			// separate stream below.
			ZipFile zipFile = new ZipFile(_zipFile);
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			mNumZipFile = zipFile.size();

			// Each entry counts two steps (unpack and scale) and each of the n/2+1 spreads counts
			// three (compose plus two scalings); for 10 entries that is 20 + 6*3 = 38.
			mNumFile = zipFile.size() * 2 + ((zipFile.size() / 2) + 1) * 3; // per formatDialogProgress
			showProgress(mNumFile);

			while ((ze = zin.getNextEntry()) != null) {
				DLog.hard("Decompress Unzipping " + ze.getName());

				if (ze.isDirectory()) {
					if (!isInsideLocation(_location + ze.getName())) {
						throw new IOException("Entry outside target folder: " + ze.getName());
					}
					_dirChecker(ze.getName());
					// A directory has nothing to scale, so both of its steps are counted at once.
					addPageScale(2);
				} else {
					mPage++;

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Names must look like prefix_number.ext. For abc_5.jpg, mFirst is abc_, the
					// number 5 becomes 4, finale is abc_4.jpg and the full-size copy is
					// abc_4hi.jpg, so a first page named _1 becomes page 0.
					mFirst = ze.getName().substring(0, ze.getName().lastIndexOf("_") + 1);
					String number = ze.getName().substring(ze.getName().lastIndexOf("_") + 1, ze.getName().indexOf("."));
					String end = ze.getName().substring(ze.getName().indexOf("."));
					number = (Integer.parseInt(number) - 1) + "";
					String finale = mFirst + number + end;
					String[] splitPath = finale.split("\\.");
					splitPath[0] = splitPath[0] + "hi";

					// Both output paths are checked, since an entry name could climb out of the
					// folder through .. segments.
					if (!isInsideLocation(_location + splitPath[0] + "." + splitPath[1]) || !isInsideLocation(_location + finale)) {
						throw new IOException("Entry outside target folder: " + ze.getName());
					}

					// The entry is read fully into memory first and then written in one call.
					byte[] buffer = new byte[16384];
					int read = 0;

					while ((read = zin.read(buffer)) != -1) {
						baos.write(buffer, 0, read);
					}
					FileOutputStream fout = new FileOutputStream(_location + splitPath[0] + "." + splitPath[1]);
					fout.write(baos.toByteArray());

					// scale bitmap
					
					scaleBitmap(_location + splitPath[0] + "." + splitPath[1], _location + finale, mWidth);

					zin.closeEntry();
					fout.close();

					// Counts the unpack step; the queued scaling counts its own step when it runs.
					addPageScale(1);
					if (mProgressDialog != null) {
						mProgressDialog.setProgress(formatDialogProgress(mPageScale));
					}
				}

			}
			
			zin.close();
			// Drops the trailing underscore. If no file entry was seen, mFirst is null, and the
			// resulting exception is swallowed so that null is returned, as for any other failure,
			// including a path outside the folder.
			mFirst = mFirst.substring(0, mFirst.length() - 1);
			return mFirst;

		} catch (Exception e) {
		}

		return null;
	}

	private int formatDialogProgress(int value) {
		// Percentage of steps done, using integer division: 19 of 38 gives 50.
		return (value * 100 / mNumFile);
	}

	/**
	 * Synchronized because two threads add to the counter, and += on a volatile field is not
	 * atomic.
	 */
	private synchronized void addPageScale(int n) {
		mPageScale += n;
	}

	private boolean isInsideLocation(String path) throws IOException {
		String base = new File(_location).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(path).getCanonicalPath();
		// The base gets a trailing separator so that a sibling such as pagesX does not pass as
		// inside pages; the second test accepts the folder itself.
		return target.startsWith(base) || (target + File.separator).equals(base);
	}

	/**
	 * Create specifc directory
	 * @param dir
	 */
	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * Delete file specified
	 * @param file File to delete
	 */
	private void deleteFile(File file) {
		// Only existing regular files are deleted, and failures are ignored.
		if (file != null && file.exists() && !file.isDirectory()) {
			try {
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Scales one image file into another JPEG and skips the work when the target already exists.
	 * It first subsamples while decoding to save memory, then scales exactly with a matrix.
	 */
	private class ScaleBitmapTask implements Runnable {
		private String mSource;
		private String mTarget;
		private int mScreenWidth;
		/**
		 * Zero when the task is built with the three-argument constructor, which makes run use
		 * width-only scaling.
		 */
		private int mScreenHeight;

		ScaleBitmapTask(String src, String target, int screenWidth) {
			mSource = src;
			mTarget = target;
			mScreenWidth = screenWidth;
		}

		ScaleBitmapTask(String src, String target, int screenWidth, int screenHeight) {
			mSource = src;
			mTarget = target;
			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;
		}

		@Override
		public void run() {
			File targetFile = new File(mTarget);
			try {
				// An existing target is kept and its step is still counted, so a rerun over the
				// same folder still reaches the total.
				if (!targetFile.exists()) {
					FileInputStream in = new FileInputStream(mSource);
					BitmapSize targetSize = getOversampledSize(in, mScreenWidth, mScreenHeight);
					in.close();
					in = new FileInputStream(mSource);
					Bitmap sampleBitmap = getOversampledImage(in, targetSize);
					in.close();
					Bitmap newBitmap;

					if (mScreenHeight != 0) {
						newBitmap = scaleImage(sampleBitmap, mScreenWidth, mScreenHeight);
					} else {
						newBitmap = scaleImage(sampleBitmap, mScreenWidth);
					}
					// createBitmap can return the source bitmap itself when nothing changes, and
					// recycling it would then destroy the result.
					if (newBitmap != sampleBitmap) {
						sampleBitmap.recycle();
					}
					FileOutputStream out = new FileOutputStream(mTarget);
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					newBitmap.recycle();

					addPageScale(1);

				} else {
					addPageScale(1);
				}

				if (mProgressDialog != null) {
					mProgressDialog.setProgress(formatDialogProgress(mPageScale));
				}
			} catch (Exception e) {
				// A partial target is removed so a later run does not skip it, and the step is
				// still counted so the wait in scaleImageLandscape ends.
				deleteFile(targetFile);
				addPageScale(1);
			}
		}

		/**
		 * Scales to the given width and keeps the aspect ratio through a truncated height:
		 * 1600x2400 to 800 gives ratio 2, h 1200 and both factors 0.5.
		 */
		private Bitmap scaleImage(Bitmap bm, int screenWidth) {
			int width = bm.getWidth();
			int height = bm.getHeight();

			float scaleW = (float) screenWidth / width;
			float ratio = (float) bm.getWidth() / screenWidth;
			int h = (int) (height / ratio);
			float scaleH = (float) h / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}

		private Bitmap scaleImage(Bitmap bm, int screenWidth, int screenHeight) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleW;
			float scaleH;
			float ratio;

			// A width of -1 selects fitting to the height instead, computed the same way with the
			// axes swapped.
			if (screenWidth != -1) {
				scaleW = (float) screenWidth / width;
				ratio = (float) bm.getWidth() / screenWidth;
				int h = (int) (height / ratio);
				scaleH = (float) h / height;
			} else {
				scaleH = (float) screenHeight / height;
				ratio = (float) bm.getHeight() / screenHeight;
				int w = (int) (width / ratio);
				scaleW = (float) w / width;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}

		private Bitmap getOversampledImage(InputStream bp, BitmapSize size) {
			Matrix matrix = new Matrix();
			matrix.postScale(size.scale, size.scale);
			BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
			scaledOpts.inSampleSize = size.sample;
			// inSampleSize makes the decoder keep every n-th pixel, so a sample of 4 turns
			// 3200x4800 into 800x1200.
			return BitmapFactory.decodeStream(bp, null, scaledOpts);
		}

		private BitmapSize getOversampledSize(InputStream is, int screenWidth, int screenHeight) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			BitmapSize size = new BitmapSize();

			if (screenWidth != -1) {
				// Integer division gives a whole-number downscale factor. For 3200x4800 to width
				// 800, scale is 4 and scrHeight is 1200; halving passes at 1600x2400 and at
				// 800x1200, then stops at 400, so sample is 4. The sample stays a power of two and
				// never shrinks the image below the target.
				size.scale = options.outWidth / screenWidth;
				size.sample = 1;
				int width = options.outWidth;
				int height = options.outHeight;
				int scrHeight = (int) (options.outHeight / size.scale);

				while (width / 2 >= screenWidth && height / 2 >= scrHeight) {
					width /= 2;
					height /= 2;
					size.sample *= 2;
				}
			} else {
				size.scale = options.outHeight / screenHeight;
				size.sample = 1;
				int width = options.outWidth;
				int height = options.outHeight;
				int scrWidth = (int) (options.outWidth / size.scale);

				while (width / 2 >= scrWidth && height / 2 >= screenHeight) {
					width /= 2;
					height /= 2;
					size.sample *= 2;
				}
			}

			return size;
		}
	}

	/**
	 * Result of the size pass: the power-of-two decode sample and the whole-number factor.
	 */
	private static class BitmapSize {
		int sample;
		float scale;
	}

	private void scaleBitmap(String src, String target, int screenWidth) {
		if (!mScaleBitmapExecutor.isShutdown()) {
			ScaleBitmapTask bt = new ScaleBitmapTask(src, target, screenWidth);
			mScaleBitmapExecutor.execute(bt);
		}
	}

	private void scaleBitmap(String src, String target, int screenWidth, int screenHeight) {

		if (!mScaleBitmapExecutor.isShutdown()) {
			ScaleBitmapTask bt = new ScaleBitmapTask(src, target, screenWidth, screenHeight);
			mScaleBitmapExecutor.execute(bt);
		}

	}

	/**
	 * Number of file entries unpacked so far; directories are not counted.
	 */
	public int getPageNumber() {
		return mPage;
	}

	private void showProgress(final int n) {
		// The dialog is created later on the handler's thread, after this call returns, so
		// progress updates made before it exists are skipped by their null checks.
		mHandler.post(new Runnable() {


			@Override
			public void run() {
				if (mProgressDialog == null) {
					try {
						mProgressDialog = new ProgressDialog(mContext);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialog.setMessage("Elaborazione in corso...");
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
						mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Must run after unzip, which sets mNumZipFile, mNumFile and mFirst without its underscore.
	 */
	public void scaleImageLandscape() {
		// Spread i joins pages 2i-1 and 2i. For 10 entries (pages 0 to 9), spreads 0 to 5 are
		// made: spread 0 pairs -1 with 0 and spread 5 pairs 9 with 10, so the missing outer halves
		// get the tile pattern.
		int toCreate = (mNumZipFile / 2) + 1;
		for (int i = 0; i < toCreate; i++) {
			PrepareTwoPagesTask pt = new PrepareTwoPagesTask(mFirst, i);
			mScaleBitmapExecutor.execute(pt);
		}

		// Blocks the calling thread until the counter reaches one less than the total. Failed
		// steps are counted as well, so the counter still reaches the total.
		while ((mPageScale) < (mNumFile-1)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Builds one double-width spread from two full-size pages and queues two height-scaled copies
	 * of it, 752 and 300 pixels high, named with D and P prefixes.
	 */
	private class PrepareTwoPagesTask implements Runnable {
		private String mId;
		private int mPage;

		public PrepareTwoPagesTask(String id, int page) {
			mId = id;
			mPage = page;
		}

		@Override
		public void run() {
			try {
				File target = new File(_location + "D" + mId + "_" + mPage + "hi.jpg");
				
				if (!target.exists()) {
					int left = ((mPage * 2) - 1);
					int right = mPage * 2;
					File fleft = new File(_location + mId + "_" + left + "hi.jpg");
					File fright = new File(_location + mId + "_" + right + "hi.jpg");
	
					BitmapFactory.Options bfo = new BitmapFactory.Options();
					bfo.inJustDecodeBounds = true;
					if (fleft.exists()) {
						FileInputStream boundsIn = new FileInputStream(fleft);
						BitmapFactory.decodeStream(boundsIn, null, bfo);
						boundsIn.close();
					} else if (fright.exists()) {
						FileInputStream boundsIn = new FileInputStream(fright);
						BitmapFactory.decodeStream(boundsIn, null, bfo);
						boundsIn.close();
					}
	
					// The size is read from whichever page exists. If neither exists, outWidth and
					// outHeight stay unset, createBitmap throws, and the exception is caught,
					// where this spread's three progress steps are counted.
					Bitmap dst = Bitmap.createBitmap(bfo.outWidth * 2, bfo.outHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(dst);
					
					Bitmap leftBitmap;
					if (fleft.exists()) {
						FileInputStream leftIn = new FileInputStream(fleft);
						leftBitmap = BitmapFactory.decodeStream(leftIn);
						leftIn.close();
						canvas.drawBitmap(leftBitmap, 0f, 0f, new Paint());
						leftBitmap.recycle();
					} else {
						// The pattern may run past its half; the right half is drawn afterwards
						// and covers the overflow.
						fillWithPattern(canvas, 0, 0, bfo.outWidth, bfo.outHeight);
					}
	
					Bitmap rightBitmap;
					if (fright.exists()) {
						FileInputStream rightIn = new FileInputStream(fright);
						rightBitmap = BitmapFactory.decodeStream(rightIn);
						rightIn.close();
						// The right page is drawn at the width of the page that was measured, so
						// both halves are taken to have the same width.
						canvas.drawBitmap(rightBitmap, bfo.outWidth, 0f, new Paint());
						rightBitmap.recycle();
					} else {
						fillWithPattern(canvas, bfo.outWidth, 0, bfo.outWidth, bfo.outHeight);
					}
	
					FileOutputStream out = new FileOutputStream(target);
					dst.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					dst.recycle();
					
					// These scalings join the back of the single-thread queue and run after the
					// remaining spread tasks. Each counts one step, making three with the step
					// counted below.
					scaleBitmap(_location + "D" + mId + "_" + mPage + "hi.jpg", _location + "D" + mId + "_" + mPage + ".jpg", -1, 752);
					scaleBitmap(_location + "D" + mId + "_" + mPage + "hi.jpg", _location + "P" + mId + "_" + mPage + ".jpg", -1, 300);
	
					addPageScale(1);
					
					if (mProgressDialog != null) {
						mProgressDialog.setProgress(formatDialogProgress(mPageScale));
					}
				} else {
					// An existing spread counts all three of its steps at once and queues no
					// scalings.
					addPageScale(3);
					
					if (mProgressDialog != null) {
						mProgressDialog.setProgress(formatDialogProgress(mPageScale));
					}
				}
				

			} catch (Exception e) {
				addPageScale(3);
			}

		}

		private void fillWithPattern(Canvas canvas, int left, int top, int width, int height) {
			// Tiles the pattern from the top-left corner, stepping by the tile's width on both
			// axes; tiles at the edges are cut off by the bitmap's bounds.
			for (float x = left, bgTileWidth = mTile.getWidth(), stopX = left + width; x < stopX; x += bgTileWidth) {
				for (float y = top, bgTileHeight = mTile.getWidth(), stopY = top + height; y < stopY; y += bgTileHeight) {
					canvas.drawBitmap(mTile, x, y, null);
				}
			}
		}

	}

}
