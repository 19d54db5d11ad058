/*
 * Downloads one dictionary file in the background and saves it in app-private storage as the
 * item's section name in lower case plus ".plist". It then has Dictionary.parseStringFile load
 * that section. After a success, onPostExecute runs on the UI thread and saves the item's
 * timestamp. After any failure the task logs, returns false and leaves the stored timestamp
 * unchanged, so DictionaryTask sends the older timestamp on its next run.
 */
package it.galrivex.mobile.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.model.DictionaryItem;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDictionaryItemTask extends AsyncTask<Void, Void, Boolean> {

    private DictionaryItem dictionaryItem;
    private Context context;

    public DownloadDictionaryItemTask(DictionaryItem dictionaryItem, final Context context) {
        this.dictionaryItem = dictionaryItem;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {

            URL url = new URL(dictionaryItem.getUrl());
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream is = url.openStream();
            String filename = dictionaryItem.getSection().toLowerCase()+".plist";
            // MODE_PRIVATE overwrites any earlier file for the same section. For example, section
            // "Main" is written to main.plist.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

            int count;
            byte[] data = new byte[1024];
            // The copy runs in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((count = is.read(data)) != -1) {
                fos.write(data, 0, count);
            }
            is.close();
            fos.close();

            // Parsing runs only after both streams are closed, so it sees the complete file; a
            // parse exception also makes the task return false.
            Dictionary.parseStringFile(dictionaryItem.getSection());

        } catch (Exception e) {
            Log.e("ERROR DOWNLOADING", "Unable to download\n" + e.getMessage());
            return false;

        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(aBoolean){
            Dictionary.saveDownloadTimestamp(dictionaryItem.getTimestamp());
        }
    }
}
