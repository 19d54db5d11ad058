/*
 * Downloads the list of dictionary descriptors by sending the stored download timestamp as a query
 * parameter. A 200 body must be a JSON object with a "dictionaries" array, and each element
 * becomes a DictionaryItem through DictionaryItem.fromJSON. The list goes to
 * downloadDictionariesPerformed. A non-200 status is logged and reported through the same callback
 * as an empty list, so the listener can't tell it apart from a reply with no items. Exceptions are
 * logged and reported as onNetworkCallFailed(999).
 */
package it.galrivex.mobile.net.task;

import android.util.Log;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.model.DictionaryItem;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class DictionaryTask extends NetworkTask {

	public DictionaryTask(NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/config/dictionary", listener);		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
             String timestamp = Dictionary.loadDownloadTimestamp();
             // URLEncoder.encode throws on a null timestamp, which lands in the catch and becomes
             // 999. Spaces and other reserved characters are escaped so the query stays valid.
             timestamp = URLEncoder.encode(timestamp, "UTF-8");
			 mEndpoint += "?timestamp=" + timestamp;
             HttpGet httpGet = NetworkUtils.createHttpGetRequest(mEndpoint);
			 HttpResponse response = mClient.execute(httpGet);
			 StatusLine statusLine = response.getStatusLine();
			
			 if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				byte[] json = loadAll(getInputStream(response));
				String jsonStr= new String(json);
				DLog.hard("JSON:\n " + jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getJSONArray throws when the key is missing or isn't an array, which also ends
                // in the 999 path.
                JSONArray dictionariesJsonArray = jsonObject.getJSONArray("dictionaries");
                // The list is sized to the array length; items keep the server's order.
                List<DictionaryItem> dictionaries = new ArrayList<DictionaryItem>(dictionariesJsonArray.length());
                for(int i=0; i<dictionariesJsonArray.length(); i++){
                    DictionaryItem dictionaryItem = DictionaryItem.fromJSON(dictionariesJsonArray.getJSONObject(i));
                    dictionaries.add(dictionaryItem);
                }
				mListener.downloadDictionariesPerformed(dictionaries);
			} else {
                Log.e(Dictionary.class.getName(), "ERROR\n" + statusLine.getStatusCode());
                mListener.downloadDictionariesPerformed(new ArrayList<DictionaryItem>(0));
			}
			
		} catch (Exception e) {
            Log.e(Dictionary.class.getName(), "ERROR\n" + e.getMessage());
            mListener.onNetworkCallFailed(999);
		}

	}
}
