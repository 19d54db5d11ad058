/*
 * POSTs an alert configuration as a JSON body and reports the outcome. A 201 goes to
 * setAlertConfigPerformed with the status code, and other statuses go to onNetworkCallFailed. Any
 * throwable goes to setAlertConfigFailed. The constructor stores the config in the inherited
 * mAlertConfig field, which runTask reads to build the body.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SetAlertConfigTask extends NetworkTask {

	public SetAlertConfigTask(AlertConfig alertConfig,
			NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/alertconfig", listener);
		mAlertConfig = alertConfig;
	}

	@Override
	public void runTask() {
		try {
			final HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);

			JSONObject json = new JSONObject();

			// Only a "Promo" alert carries username and the grm and subgrm fields. A null
			// tipoAlert throws here and is reported through setAlertConfigFailed.
			if (mAlertConfig.getTipoAlert().equals("Promo")){
				json.put("username", mAlertConfig.getUserName());
				json.put("grm1", mAlertConfig.getGrm1());
				json.put("grm2", mAlertConfig.getGrm2());
				json.put("grm3", mAlertConfig.getGrm3());
				json.put("subgrm1", mAlertConfig.getSubGrm1());
				json.put("subgrm2", mAlertConfig.getSubGrm2());
				json.put("subgrm3", mAlertConfig.getSubGrm3());
			}

			// These five keys are sent for every alert type. JSONObject.put with a null value
			// removes the key, so a null getter result leaves that field out of the body.
			json.put("enabled", mAlertConfig.getEnabled());
			json.put("sigla", mAlertConfig.getSigla());
			json.put("canale", mAlertConfig.getCanale());
			json.put("destinatario", mAlertConfig.getDestinatario());
			json.put("tipoAlert", mAlertConfig.getTipoAlert());

			StringEntity se = new StringEntity(json.toString());

			request.setEntity(se);

			request.addHeader("User-Agent", "android");
			request.addHeader("Content-Type", "application/json;charset=\"UTF-8\"");

			final HttpResponse response = mClient.execute(request);

			final StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_CREATED) {
				mListener.setAlertConfigPerformed(status.getStatusCode());
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.setAlertConfigFailed(t);
		}
	}

}
