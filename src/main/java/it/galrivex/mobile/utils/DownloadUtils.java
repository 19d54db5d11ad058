package it.galrivex.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import it.galrivex.mobile.net.task.NetworkTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.util.ByteArrayBuilder;

/**
 * This helps to download images.
 * 
 * 
 */
public class DownloadUtils
{
	/**
	 * The Interface ImageDownloadListener.
	 */
	public interface ImageDownloadListener
	{
		
		/**
		 * On progress.
		 * 
		 * @param percent
		 *            the bytes read so far
		 * @param total
		 *            the total
		 */
		public void onProgress(int percent, int total);

		/**
		 * On download completed.
		 * 
		 * @param bmp
		 *            the bmp
		 * @param fromCache
		 *            the from cache
		 * @param view
		 * 			  the view that requested the download.         
		 */
		public void onDownloadCompleted(Bitmap bmp, boolean fromCache, ImageView view);

		/**
		 * On error.
		 * 
		 * @param e
		 *            the exception
		 */
		public void onError(Exception e);
	}

	
	/** Hashmap contenente le immagini in memoria */
	private static HashMap<String, Bitmap> imagesCache = null;

	/** Hashmap contennte il processo di download delle immagini, per evitare download multiplo. */
	private static HashMap<String, Thread> threads = null;

	/**
	 * The method downloads a network images, and placed it in memory cache hashmap, to be fast.
	 * 
	 * @param fileURL
	 * @param downloadListener
	 */
	public static void DownloadImageFile(String fileURL, final ImageDownloadListener downloadListener)
	{
		DownloadImageFile(fileURL, downloadListener, false);
	}
	
	/**
	 * The method downloads a network images, and placed it in memory cache hashmap, to be fast.
	 * 
	 * @param fileURL
	 * @param downloadListener
	 * @param dedictedView
	 */
	public static void DownloadImageFile(String fileURL, final ImageDownloadListener downloadListener, final ImageView dedictedView)
	{
		DownloadImageFile(fileURL, downloadListener, false , dedictedView);
	}
	
	
	/**
	 * The method downloads a network images, and placed it in memory cache hashmap, to be fast.
	 * 
	 * @param fileURL
	 * @param downloadListener
	 * @param forceDownload
	 */
	public static void DownloadImageFile(final String fileURL, final ImageDownloadListener downloadListener, final boolean forceDownload)
	{
		// Lazy creation here is not synchronized; concurrent first calls can each make their own
		// map.
		if (imagesCache == null)
		{
			imagesCache = new HashMap<String, Bitmap>();
		}
		if (threads == null)
		{
			threads = new HashMap<String, Thread>();
		}

		// A cached bitmap is returned synchronously on the caller's thread with fromCache true;
		// forceDownload skips the cache.
		if ((imagesCache.containsKey(fileURL)) && (!forceDownload))
		{
			downloadListener.onDownloadCompleted(imagesCache.get(fileURL), true, null);
		}
		else
		{
			// Nothing is ever added to threads, so this check does not stop two calls from
			// downloading the same URL at once.
			if (!threads.containsKey(fileURL))
			{			
				Thread t = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						downloadImageFile(fileURL, downloadListener, forceDownload, null);
					}
				});
				t.start();
			}
		}

	}

	/**
	 * The method downloads a network images, and placed it in memory cache hashmap, to be fast.
	 * 
	 * @param fileURL
	 * @param downloadListener
	 * @param forceDownload
	 * @param view
	 */
	public static void DownloadImageFile(final String fileURL, final ImageDownloadListener downloadListener, final boolean forceDownload, final ImageView view)
	{
		if (imagesCache == null)
		{
			imagesCache = new HashMap<String, Bitmap>();
		}
		if (threads == null)
		{
			threads = new HashMap<String, Thread>();
		}

		if ((imagesCache.containsKey(fileURL)) && (!forceDownload))
		{
			downloadListener.onDownloadCompleted(imagesCache.get(fileURL), true, view);
		}
		else
		{
			if (!threads.containsKey(fileURL))
			{			
				Thread t = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						downloadImageFile(fileURL, downloadListener, forceDownload, view);
					}
				});
				t.start();
			}
		}

	}

	/**
	 * 
	 * @param fileURL
	 * @param downloadListener
	 * @param forceDownload
	 * @param view
	 */
	private static void downloadImageFile(String fileURL, final ImageDownloadListener downloadListener, final boolean forceDownload, ImageView view )
	{
		DefaultHttpClient mClient = NetworkTask.getNewHttpClient();
		HttpParams params = mClient.getParams();
		// 20 s to connect and 30 s between reads for the HTTP client request.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		mClient.setParams(params);
		Log.d("fileUrl", fileURL);
		try
		{
			URL url = new URL(fileURL);
			// This first connection is used only to read the size; the bytes are fetched again
			// through the HTTP client below.
			URLConnection ucon = url.openConnection();

			ucon.connect();
			// getContentLength gives -1 when the server sends no length, and that value is passed
			// as total to onProgress.
			int file_size = ucon.getContentLength();

			int progress = 0;

			// Listener callbacks run on the background download thread, so UI work must be posted
			// to the main thread.
			downloadListener.onProgress(progress, file_size);
			HttpGet request = NetworkUtils.createHttpGetRequest(fileURL, false);
			HttpResponse response = mClient.execute(request);
			// Any status other than 200 is reported through onError.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				InputStream input = response.getEntity().getContent();
				ByteArrayBuilder bytesBuilder = new ByteArrayBuilder();

				byte[] buffer = new byte[65536];
				int len1 = 0;
				while ((len1 = input.read(buffer)) != -1)
				{
					bytesBuilder.write(buffer, 0, len1);
					progress += len1;
					downloadListener.onProgress(progress, file_size);
				}

				// Decodifica dell'immagine ricevuta.
				byte[] bytes = bytesBuilder.toByteArray();
				// decodeByteArray gives null for data that is not an image, and that null is then
				// cached and reported as success.
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

				// Aggiorna cache
				imagesCache.put(fileURL, bmp);

				bytesBuilder.flush();
				bytesBuilder.close();

				// Notifica la fine del download
				downloadListener.onDownloadCompleted(bmp, false, view);

			}
			else
			{
				downloadListener.onError(new IOException("HTTP status " + response.getStatusLine().getStatusCode()));
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			downloadListener.onError(e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			downloadListener.onError(e);
		}
	}

}
