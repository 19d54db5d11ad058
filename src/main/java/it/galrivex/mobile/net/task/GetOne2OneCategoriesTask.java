/*
 * Loads the one-to-one categories for a store. It sends a GET with credentials and with the store
 * abbreviation as the storeAbbreviation query parameter, binds a 200 body to One2OneCategories and
 * passes it to the listener. Other codes are reported by number, and exceptions through
 * getOne2OneCategoriesFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OneCategories;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetOne2OneCategoriesTask extends NetworkTask {

    private String mStore;
    private String mCeliacCategory;

    /**
     * Query parameter names put after the base endpoint.
     */
    private static final String PARAM_STORE = "storeAbbreviation";
    private static final String PARAM_CELIAC = "celiacCategory";

    public GetOne2OneCategoriesTask(String store, String celiacCategory, NetworkServiceListener listener) {
        super("https://app.grocer.example/imhotep/services/one2one/categories", listener);

        mStore = store;
        mCeliacCategory = celiacCategory;
    }

    @Override
    public void runTask() {
        try {
            // The store is concatenated into the query; e.g. store MI gives
            // .../categories?storeAbbreviation=MI.
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint + "?" + PARAM_STORE + "=" + mStore);

            setCredentials();

            HttpResponse response = mClient.execute(request);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = loadAll(getInputStream( response ));
                One2OneCategories one2OneCategories = mObjectMapper.readValue(data, One2OneCategories.class);
                mListener.getOne2OneCategoriesPerformed(one2OneCategories);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e ) {
            // Binding errors and request errors alike reach the listener with the exception
            // itself.
            mListener.getOne2OneCategoriesFailed(e);
        }
    }
}
