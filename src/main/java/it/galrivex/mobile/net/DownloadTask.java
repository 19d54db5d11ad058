package it.galrivex.mobile.net;

import android.os.AsyncTask;
import android.util.Log;

import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs one download off the main thread and reports the local path of the file, or of its
 * extracted folder, to the listener on the main thread.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

	private DownloadListener listener;
	private String urlString;
	private String filename;
	private String directory;
	private String UUID;
	private boolean needExtraction;
	private boolean unzipFailed;

	public DownloadTask(DownloadListener listener, String urlString, String UUID, String mime, String directory) {
		this.listener = listener;
		this.urlString = urlString;
		this.UUID = UUID;
		this.directory = directory;

		// The file name comes from the last '/'-separated segment of the URL. With a limit of 1,
		// split returns that segment whole.
		String[] pathparts = urlString.split("\\/");
		this.filename = pathparts[pathparts.length-1].split("\\.", 1)[0];

		// local file name is the UUID followed by the extension of the remote file
		this.filename = UUID + (filename.lastIndexOf(".") >= 0 ? this.filename.substring(filename.lastIndexOf("."), filename.length()) : "");
		// Only an exact "application/zip" MIME type, in any letter case, triggers extraction. A
		// null mime means no extraction.
		this.needExtraction = mime!=null && mime.equalsIgnoreCase("application/zip");
	}

	protected Boolean doInBackground(Void... params) {
		int count;
		try {
			Log.d("Download", urlString);
			String completeFilePath = directory + filename;
			// The parent folders must exist before FileOutputStream can create the file.
			mkDirs(completeFilePath);
			File file = new File(directory + filename);
			// Removes any earlier file or folder at the same path, so the new content replaces it.
			Utils.deleteRecursively(file);
			URL url = new URL(urlString);
			URLConnection urlConnection = url.openConnection();
			InputStream is = urlConnection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			FileOutputStream fos = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			while((count = bis.read(buffer)) != -1)
				fos.write(buffer, 0, count);

			fos.close();
	
			// The zip stays on disk, and its contents go into a sibling folder named after it
			// without the extension. For example, "abc.zip" extracts to "abc/".
			if (needExtraction) {
				String zipFoldername = filename.substring(0, filename.lastIndexOf('.'));
				// unzip catches its own exceptions and records the failure, so a failed
				// extraction returns false here.
				unzip(file.getAbsolutePath(), directory + zipFoldername + "/");
				if (unzipFailed)
					return false;
				// From here on, filename names the folder, so onSuccess reports the folder path
				// and not the zip.
				filename = zipFoldername;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// doInBackground returns autoboxed literals, which are the cached Boolean instances, so
		// this identity check matches a successful run.
		if (result == Boolean.TRUE)
			listener.onSuccess(directory + filename);
		else {
			listener.onError();
			DLog.e(DownloadTask.class.getName(), "Failed to download: " + urlString);
		}
	}
	
	public  void unzip(String source, String destination)
	{
		FileInputStream fin;
		try {
			fin = new FileInputStream(source);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			// The trailing separator keeps a sibling folder such as "abc2" from passing the prefix
			// test for "abc".
			String destinationPath = new File(destination).getCanonicalPath() + File.separator;

			while ((ze = zin.getNextEntry()) != null)
			{
				// skip entries that would be written outside the destination folder
				if (!new File(destination + ze.getName()).getCanonicalPath().startsWith(destinationPath))
					continue;

				// Directory entries are created explicitly. Parents of file entries are created
				// before the file is opened, so their folders need not be listed earlier.
				if (ze.isDirectory())
					new File(destination + ze.getName()).mkdirs();
				else
				{
					new File(destination + ze.getName()).getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(destination + ze.getName());
					BufferedOutputStream bOut = new BufferedOutputStream(fout);
					byte[] buffer = new byte[1024];
					int read = 0;
					while ((read = zin.read(buffer)) != -1)
						bOut.write(buffer, 0, read);
						                    
					// Closing the entry moves the stream to the next entry. The underlying zip
					// stream stays open until the loop ends.
					zin.closeEntry();
					bOut.close();
					fout.close();
				}
			}
			zin.close();
		} catch(Exception e)
		{
			e.printStackTrace();
			unzipFailed = true;
		}
	}

	/**
	 * Creates every folder above the last '/'-separated component. For example, "/data/x/abc.zip"
	 * creates "/data/x/".
	 */
	private void mkDirs(String filePath) {

		String[] components = filePath.split("/");
		String fileName = components[components.length - 1];
		int lastComponentLength = fileName.length();
		String dir = filePath.substring(0, filePath.length() - lastComponentLength);
		new File(dir).mkdirs();
	}

	/**
	 * Implementations receive one callback per task run, on the main thread.
	 */
	public interface DownloadListener {
		void onError();
		/**
		 * Chiamato quando il download è avvenuto con successo, restituisce il percorso del file scaricato o della cartella estratta
		 * @param executableUrl
		 */
		void onSuccess(String executableUrl);
	}

}
