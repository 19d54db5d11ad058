/*
 * Uploads a file as the multipart part "uploadedFile", typed image/jpeg, to a per-attachment
 * address under the shopping list endpoint. runTask extends mEndpoint with the list, item and
 * attachment UUIDs and "/upload", calls setCredentials, adds a clientTime header and posts the
 * file. A 201 calls onNetworkCallSucceeded, and other statuses call onNetworkCallFailed with the
 * code. Any exception, such as a file that cannot be opened while the body is sent, calls
 * onNetworkCallFailed(999).
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.File;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

public class UploadShoppingListImage extends NetworkTask
{
	
	private String listUUID;
	private String itemUUID;
	private String attachmentUUID;
	private String filePath;

	public UploadShoppingListImage(NetworkServiceListener listener, String listUUID, String itemUUID, String attachmentUUID, String filePath) {
		super("https://app.shop.example/imhotep/services/shoppinglist/", listener);
				this.listUUID = listUUID;
				this.itemUUID = itemUUID;
				this.attachmentUUID = attachmentUUID;
				this.filePath = filePath;
	}

	@Override
	public void runTask() {
		try {
			mEndpoint = mEndpoint.replace("mobilet", "apptest");
			
			mEndpoint = mEndpoint + listUUID + "/"+ itemUUID + "/" + attachmentUUID + "/upload";
			
			HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
			setCredentials();
			// clientTime is the current time shifted by SCSLDateUtils' server offset and formatted
			// with its stringFromDate.
			request.setHeader("clientTime", SCSLDateUtils.stringFromDate(SCSLDateUtils.dateWithServerOffset(new Date())));

			DLog.i("Upload image", mEndpoint);

			File file = new File(filePath);
			MultipartEntity multiPartEntity = new MultipartEntity();
			ContentBody contentBodyFile = new FileBody(file, "image/jpeg");
			multiPartEntity.addPart("uploadedFile", contentBodyFile);
			request.setEntity(multiPartEntity);

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			DLog.i("Upload image", status.getStatusCode() + " status code");

			if (status.getStatusCode() == HttpStatus.SC_CREATED) {
				mListener.onNetworkCallSucceeded();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Exception e) {
			mListener.onNetworkCallFailed(999);
		}
	}

}
