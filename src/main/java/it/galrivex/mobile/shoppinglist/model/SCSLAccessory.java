/*
 * Stores a server-described downloadable item (type, MIME, size, dimensions, remote URL) as a
 * database row and fetches its file on demand. fromJSON builds it from the server, merge
 * overwrites a stored row with newer server data, and download saves the file and records where it
 * was stored. Sync hooks that other model types use to build JSON, cascade or clean up are empty
 * here, so it is never sent back to the server.
 */
package it.galrivex.mobile.shoppinglist.model;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import it.galrivex.mobile.net.DownloadTask;
import it.galrivex.mobile.shoppinglist.SCSLConstants;

import org.json.JSONObject;

@Table(name = "accessory")
public class SCSLAccessory extends SCSLModel {

    @Column(name = "UUID")
    private String UUID;

    @Column(name = "objectType")
    private String objectType;

    @Column(name = "mime")
    private String mime;

    @Column(name = "byteSize")
    private long byteSize;

    @Column(name = "width")
    private long width;

    @Column(name = "height")
    private long height;

    @Column(name = "URL")
    private String URL;

    @Column(name = "localURL")
    private String localURL;

    @Column(name = "read")
    private boolean read;

    /**
     * The opt* getters return "" or 0 for missing keys instead of throwing, so a sparse object
     * still yields an accessory with defaults; null is returned only if building it throws.
     */
    public static SCSLAccessory fromJSON(JSONObject jsonObj) {
        SCSLAccessory accessory = null;

        try {
            accessory = new SCSLAccessory();
            accessory.UUID = jsonObj.optString("uuid");
            accessory.objectType = jsonObj.optString("type");
            accessory.mime = jsonObj.optString("mime");

            accessory.byteSize = jsonObj.optLong("byteSize");
            accessory.width = jsonObj.optLong("width");
            accessory.height = jsonObj.optLong("height");

            accessory.URL = jsonObj.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
            accessory = null;
        }

        return accessory;
    }

    /**
     * Takes every server field from newAccessory and clears localURL and read, so an updated
     * accessory must be downloaded again and counts as unread; lastSyncLocalChange is ignored and
     * the result is always true.
     */
    public boolean merge(SCSLAccessory newAccessory, long lastSyncLocalChange) {
        UUID = newAccessory.getUUID();
        objectType = newAccessory.getObjectType();
        mime = newAccessory.getMime();
        byteSize = newAccessory.getByteSize();
        width = newAccessory.getWidth();
        height = newAccessory.getHeight();

        URL = newAccessory.getURL();
        localURL = null;
        read = false;

        return true;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public JSONObject toJSON(long lastSyncLocalChange) {
        return null;
    }

    @Override
    public void cascadeReplace(String previousUUID, String currentUUID) {

    }

    @Override
    public void cascadeDelete() {

    }

    /**
     * Always reports success without touching anything.
     */
    @Override
    public boolean performHouseKeeping(long lastSyncLocalChange) {
        return true;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one (such as the main thread); the download itself is created and started later,
     * when the posted runnable runs.
     */
    public void download(final DownloadTask.DownloadListener listener) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask downloadTask = new DownloadTask(new DownloadTask.DownloadListener() {
                    @Override
                    public void onSuccess(String downloadedLocalURL) {
                        // The local path is saved to the row before the caller is told, so a later
                        // getLocalURL or reload sees the file.
                        SCSLAccessory.this.localURL = downloadedLocalURL;
                        SCSLAccessory.this.save();

                        if (listener != null) {
                            // Passes on the path just stored in the field, which is the same value
                            // as downloadedLocalURL.
                            listener.onSuccess(localURL);
                        }
                    }

                    @Override
                    public void onError() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }, URL, UUID, mime, SCSLConstants.SCSL_DATA_LOCATION);

                // run downloads in parallel where the thread pool executor is available
                if (Build.VERSION.SDK_INT >= 14) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } else {
                    downloadTask.execute((Void[]) null);
                }
            }
        });
    }

    public String getUUID() {
        return UUID;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getMime() {
        return mime;
    }

    public long getByteSize() {
        return byteSize;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getURL() {
        return URL;
    }

    public String getLocalURL() {
        return localURL;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Case-insensitive, so "help" and "Help" both match; objectType must not be null, which
     * fromJSON ensures by defaulting it to "".
     */
    public boolean isHelp() {
        return objectType.equalsIgnoreCase("HELP");
    }

}
