/*
 * Process-wide image helper that sets up two loaders: a lazy-list loader whose cache is emptied on
 * creation, and the universal image loader with a 20 MiB LRU memory cache. It writes bitmaps as
 * JPEG files under SCSL_DATA_IMAGES and builds downscaled, EXIF-rotated thumbnails. It also holds
 * a pending image request code, path and intent that callers set and read between the steps of
 * picking or capturing an image.
 */
package it.galrivex.mobile.shoppinglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.lazylist.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SCSLImageHelper {

	/**
	 * Pending-image state is only set and read through the accessors at the end; no other method
	 * here uses it.
	 */
	private int imageRequest;
	private String imagePath;
	private Intent imageIntent;
	
	/**
	 * Caricamento e caching delle immagini
	 */
	private ImageLoader imageLoaderLazyList;
	private ImageLoaderConfiguration imageLoaderConfiguration;
	private DisplayImageOptions options;
	
	private static SCSLImageHelper instance = null;
	
	/**
	 * Lazy singleton without synchronisation; only the context of the first call is used.
	 */
	public static SCSLImageHelper getInstance(Context context) {
		if(instance == null){
			instance = new SCSLImageHelper(context);
		}
		return instance;
	}
	
	
	public SCSLImageHelper(Context context) {
		
		// Image loader (lazy list)
		imageLoaderLazyList = new ImageLoader(context);
		// Clears the lazy-list cache each time a helper is constructed.
		imageLoaderLazyList.clearCache();
		
		// Image loader (universal)
		imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
			.threadPoolSize(3)
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(20971520)) 
			.imageDownloader(new BaseImageDownloader(context))
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.build();
		
		// Transparent placeholder for an empty URI or a failed load, memory-only caching,
		// power-of-two subsampling, RGB_565 at 2 bytes per pixel instead of 4, and a 30 ms
		// fade-in.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(android.R.color.transparent)	// resource or drawable
			.showImageOnFail(android.R.color.transparent)	// resource or drawable 
			.resetViewBeforeLoading(true)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(30))
			.build();
		
		// Initialises the library singleton that getImageLoader returns, so getImageLoader depends
		// on a constructor having run.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageLoaderConfiguration);
		
	}
	
	public ImageLoader getImageLoaderLazyList() {
		return imageLoaderLazyList;
	}

	public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}
	
	public DisplayImageOptions getOptions() {
		return options;
	}

	public ImageLoaderConfiguration getImageLoaderConfiguration() {
		return imageLoaderConfiguration;
	}
	
	public String saveBitmap(Bitmap bitmap, String attachmentDataUUID) {
		
		String savedPath	= null;
		
		try {
			
			savedPath = SCSLConstants.SCSL_DATA_IMAGES + attachmentDataUUID + ".jpg";
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			
			// prevent transparent background
			Bitmap imageWithBG = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			// JPEG has no alpha, so filling with white first makes transparent pixels come out
			// white instead of undefined.
			imageWithBG.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(imageWithBG);
			canvas.drawBitmap(bitmap, 0, 0, null);
			imageWithBG.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			
			// save it!
			new File (savedPath).delete();
			// The old file is deleted and the folder created before writing, so an existing image
			// for the same UUID is replaced.
			new File (SCSLConstants.SCSL_DATA_IMAGES).mkdirs();
			File f = new File (savedPath);
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		
		} catch (Exception e) {
			// Any failure, such as an unwritable folder, makes the method return null.
			savedPath = null;
			e.printStackTrace();
		}
		
		return savedPath;
	}
	
	public SCSLThumbResult createThumbnail(String filePath, String attachmentDataUUID) {

		SCSLThumbResult result = null;
		
		try {
			
			// Same naming as saveBitmap, so a thumbnail replaces any image already saved for this
			// UUID.
			String newFilePath = SCSLConstants.SCSL_DATA_IMAGES + attachmentDataUUID + ".jpg";
		
			result = new SCSLThumbResult();
			result.setLocalURL(newFilePath);
						
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			
			// EXIF rotation
			int rotate = 0;
			
			try {
				
				File imageFile = new File(filePath);
			    ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			    int orientation = exif.getAttributeInt(
			            ExifInterface.TAG_ORIENTATION,
			            ExifInterface.ORIENTATION_NORMAL);

			    // Only the three rotation tags set rotate; mirrored or unknown orientations keep
			    // 0.
			    switch (orientation) {
			        case ExifInterface.ORIENTATION_ROTATE_270:
			            rotate = 270;
			            break;
			        case ExifInterface.ORIENTATION_ROTATE_180:
			            rotate = 180;
			            break;
			        case ExifInterface.ORIENTATION_ROTATE_90:
			            rotate = 90;
			            break;
			    }

			    // Changes only the in-memory ExifInterface; without saveAttributes the source file
			    // keeps its tag.
			    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
				
			}
			catch(Exception e) {
				// Missing or unreadable EXIF only logs and leaves rotate at 0.
				DLog.w("IMAGE", "Cannot get Exif data from image: "+filePath);
			}
			
			int newWidth	= 0;
			int newHeight	= 0;
			
			// For 640×480: wRatio is 2.0 and hRatio is 1.5, so the landscape branch gives width
			// 320 and height 480 × 0.5 = 240. Equal ratios, as for a square, take the portrait
			// branch.
			float wRatio = options.outWidth / SCSLConstants.IMAGE_MAX_SIZE;
			float hRatio = options.outHeight / SCSLConstants.IMAGE_MAX_SIZE;
			if (wRatio > hRatio) {
				// landscape
				newWidth	= (int)SCSLConstants.IMAGE_MAX_SIZE;
				newHeight	= (int)(options.outHeight * (newWidth / (float)options.outWidth));
			}
			else {
				// portrait
				newHeight	= (int)SCSLConstants.IMAGE_MAX_SIZE;
				newWidth	= (int)(options.outWidth * (newHeight / (float)options.outHeight));
			}
		
			// The bitmap is rotated after scaling, so for 90 or 270 degrees the reported size is
			// swapped; for example, 320×240 is reported as 240×320.
			result.setWidth(rotate == 90 || rotate == 270 ? newHeight : newWidth);
			result.setHeight(rotate == 90 || rotate == 270 ? newWidth : newHeight);
			
			// For the same 640×480 image, ceil(480/240) = 2 and ceil(640/320) = 2, so
			// realSampleSize is 2 and the loop below yields inSampleSize 2.
			int hSampleSize = (int)Math.ceil(options.outHeight / (float)newHeight);
			int wSampleSize = (int)Math.ceil(options.outWidth / (float)newWidth);
			int realSampleSize = 1;
			
			if (hSampleSize > 1 || wSampleSize > 1){
			    realSampleSize = hSampleSize > wSampleSize ? hSampleSize : wSampleSize;
			}

			int pow = 0;
			// Finds the first power of two above realSampleSize; 2^(pow − 1) is then used as
			// inSampleSize. For 4: 2^3 = 8 > 4, so pow is 3 and inSampleSize is 4. The image is
			// decoded at 320×240, then scaled to 320×240. pow stops at 10.
			for (pow = 0; pow < 10; pow++) {
				double pow2 = Math.pow(2, pow);
				if (pow2 > realSampleSize) {
					break;
				}
			}

			// This is the largest power of two not above realSampleSize; for example, 3 gives 2
			// and 5 gives 4, and when the loop runs out at 10 it is 512.
			int sampleSize = Math.max (1, (int)Math.pow(2, pow - 1));
			
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			// If the file cannot be decoded, decodeFile returns null, and the exception that
			// follows sends the method to the catch block, which returns null.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			// With filtering off, the scale uses nearest-neighbour sampling to reach exactly
			// newWidth×newHeight.
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
			if(rotate!=0){
				Matrix mat = new Matrix();
				mat.postRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			}
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			
			// save it!
			
			new File (newFilePath).delete();
			new File (SCSLConstants.SCSL_DATA_IMAGES).mkdirs();
			File f = new File (newFilePath);
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			
			result.setMime("image/jpeg");
			// The size is taken from the file just written, not from the buffer.
			result.setByteSize((int)f.length());

		} catch (Exception e) {
			
			// Any failure discards the partly filled result, so callers get null.
			result = null;
			
			e.printStackTrace();
			
		}
		
		return result;
		
	}
	
	public void setImageIntent(Intent imageIntent) {
		this.imageIntent = imageIntent;
	}
	
	public Intent getImageIntent() {
		return imageIntent;
	}
	
	/**
	 * Later reads through getImageIntent return null.
	 */
	public void clearImageIntent() {
		this.imageIntent = null;
	}
	
	public void setImageRequest(int imageRequest) {
		this.imageRequest = imageRequest;
	}
	
	public int getImageRequest() {
		return imageRequest;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
}
