/*
 * Fetches the active one-to-one promotions for a card and a store. The constructor keeps the card
 * number and the store, and runTask appends them to the base endpoint as two path segments. It
 * then sends a GET with credentials and binds a 200 body to One2OneActivePromotions. Non-200 codes
 * go to onNetworkCallFailed, and exceptions go to getOne2OneActivePromotionsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetOne2OneActivePromotionsTask extends NetworkTask {

    private String mStore;
    private String mCardNumber;

//    /services/one2one/activepromotions/multitype/{codiceCarta}/{magazzino} per recuperare
//    l’insieme delle promozioni attive


    public GetOne2OneActivePromotionsTask(String cardNumber,
                                            String store,
                                            NetworkServiceListener listener) {

        super("https://app.grocer.example/imhotep/services/one2one/activepromotions/multitype", listener);

        mStore = store;
        mCardNumber = cardNumber;
    }

    @Override
    public void runTask() {
        try {
            // The path is built at run time and written back into mEndpoint; e.g. card 123 and
            // store MI give .../multitype/123/MI.
            mEndpoint = mEndpoint + "/" + mCardNumber + "/" + mStore;
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);

            setCredentials();

            HttpResponse response = mClient.execute(request);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = loadAll(getInputStream( response ));
                // The whole body is logged as text before it is bound.
                DLog.hard("JSON:\n " + new String(data));
                // The bytes that were just logged are bound directly, with no JSON parsing through
                // org.json.
                One2OneActivePromotions one2OneActivePromotions = mObjectMapper.readValue(data, One2OneActivePromotions.class);
                mListener.getOne2OneActivePromotionsPerformed(one2OneActivePromotions);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e ) {
            mListener.getOne2OneActivePromotionsFailed(e);
        }
    }
}
