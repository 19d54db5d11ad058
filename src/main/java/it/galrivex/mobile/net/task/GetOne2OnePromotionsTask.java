/*
 * Fetches one2one promotions from the multitype promotions service in one of four modes fixed at
 * construction: by category, by text search, new promotions, or by barcode. The chosen constructor
 * sets mMode. runTask builds the URL path from it, sends a GET after setCredentials, parses the
 * body into a type that depends on the mode, and hands the result to that mode's listener method.
 * A non-200 status goes to onNetworkCallFailed, while any exception goes to a mode-specific failed
 * callback. Each run appends to mEndpoint, so an instance should be run once.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OneBarcodePromotion;
import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetOne2OnePromotionsTask extends NetworkTask {

	/**
	 * Chooses the URL shape, the response type and the listener callbacks used in runTask.
	 */
	private enum MODE {
		ALL, QUERY, NEW, BARCODE
	}

	private String mStore;
	private String mCategory;
	private String mQuery;
	private String mBarCode;

	private MODE mMode;

	public GetOne2OnePromotionsTask(String store, String category, String query, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/promotions/multitype", listener);
		mStore = store;
		mCategory = category;
		mQuery = query;
		// A non-null query makes this a text search, even when the query is an empty string; a
		// null query fetches the category listing instead.
		if (isSearchTask()) {
			mMode = MODE.QUERY;
		} else {
			mMode = MODE.ALL;
		}
	}

	public GetOne2OnePromotionsTask(String store, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/promotions/multitype", listener);
		mStore = store;
		mMode = MODE.NEW;
	}

	public GetOne2OnePromotionsTask(String store, String barcode, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/promotions/multitype", listener);
		mStore = store;
		mBarCode = barcode;
		mMode = MODE.BARCODE;
	}

	@Override
	public void runTask() {
		try {

			switch (mMode) {
			case ALL:
				// URLEncoder uses form encoding, where a space becomes a plus, but a path segment
				// needs %20: "Frutta e verdura" becomes "Frutta+e+verdura" and then
				// "Frutta%20e%20verdura". A literal plus in the category is already %2B, so the
				// replace does not touch it. A null category throws here and is reported through
				// getOne2OnePromotionsFailed.
				String escape = URLEncoder.encode(mCategory);
				escape = escape.replaceAll("\\+", "%20");
				mEndpoint = mEndpoint + "/" + mStore + "/" + escape;
				break;
			case QUERY:
				String query = URLEncoder.encode(mQuery);
				mEndpoint = mEndpoint + "/" + mStore + "/search?q=" + query;
				break;
			case NEW:
				mEndpoint = mEndpoint + "/" + mStore + "/new";
				break;
			case BARCODE:
				// The barcode is appended as given, without encoding.
				mEndpoint = mEndpoint + "/" + mStore + "/search?barcode=" + mBarCode;
				break;
			default:
				break;

			}

			DLog.hard("GetOne2OnePromotionsTask " + mEndpoint);

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));
				DLog.hard("JSON:\n " + new String(json));

				One2OnePromotions promotions = null;
				One2OneBarcodePromotion barcodePromotion = null;

				// Only BARCODE returns a single promotion object, and the other modes share
				// One2OnePromotions, so exactly one of the two locals is set.
				if (mMode == MODE.BARCODE) {
					barcodePromotion = mObjectMapper.readValue(json, One2OneBarcodePromotion.class);
				} else {
					promotions = mObjectMapper.readValue(json, One2OnePromotions.class);
				}

				switch (mMode) {
				case ALL:
					mListener.getOne2OnePromotionsPerformed(promotions);
					break;
				case QUERY:
					mListener.searchOne2OnePromotionsPerformed(promotions);
					break;
				case NEW:
					mListener.getOne2OneNewPromotionsPerformed(promotions);
					break;
				case BARCODE:
					mListener.getOne2OnePromotionWithBarcodePerformed(barcodePromotion);
					break;
				default:
					break;

				}
			} else {
				// Every mode reports a non-200 status the same way, with the raw status code.
				switch (mMode) {
				case ALL:
					mListener.onNetworkCallFailed(status.getStatusCode());
					break;
				case QUERY:
					mListener.onNetworkCallFailed(status.getStatusCode());
					break;
				case NEW:
					mListener.onNetworkCallFailed(status.getStatusCode());
					break;
				case BARCODE:
					mListener.onNetworkCallFailed(status.getStatusCode());
					break;
				default:
					break;

				}
			}
		} catch (Exception e) {
			switch (mMode) {
			case ALL:
				mListener.getOne2OnePromotionsFailed(e);
				break;
			case QUERY:
				mListener.searchOne2OnePromotionsFailed(e);
				break;
			case NEW:
				mListener.getOne2OneNewPromotionsFailed(e);
				break;
			// BARCODE errors go through the same callback as ALL.
			case BARCODE:
				mListener.getOne2OnePromotionsFailed(e);
				break;
			default:
				break;
			}
		}
	}

	private boolean isSearchTask() {
		return mQuery != null;
	}
}
