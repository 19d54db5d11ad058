/*
 * Uploads locally stored attachment images that have no remote URL yet, one at a time on a single
 * worker thread. start queries the database for such rows and skips any whose UUID is already in
 * the in-flight map. For the rest, it builds an upload task for the matching attachment and queues
 * it. A UUID leaves the map only when its network call succeeds, so a failed upload stays marked
 * and later start calls do not queue it again.
 */
package it.galrivex.mobile.shoppinglist;

import com.activeandroid.query.Select;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.task.UploadShoppingListImage;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SCSLUploadService {

	/**
	 * Keys are attachment data UUIDs of queued or running uploads; every stored value is false and
	 * only key presence is checked.
	 */
	private ConcurrentHashMap<String, Boolean> uploadingAttachmentDataUUIDs;
	private ExecutorService executorService;
	
	private static SCSLUploadService instance = null;
	
	/**
	 * Lazy singleton without synchronisation.
	 */
	public static SCSLUploadService getInstance() {
		if(instance == null){
			instance = new SCSLUploadService();
		}
		return instance;
	}
	
	private SCSLUploadService() {
		
		// A single thread, so uploads run one after another in submission order.
		executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setPriority(Thread.NORM_PRIORITY);
				return t;
			}
		});
		uploadingAttachmentDataUUIDs = new ConcurrentHashMap<String, Boolean>();
	}

	public void start() {
		
		// A row with a local file but no remote URL is a pending upload.
		List<SCSLAttachmentData> attachmentDataToBeUploaded = new Select().from(SCSLAttachmentData.class).where("localURL NOT NULL AND URL IS NULL").execute();
		
		for(final SCSLAttachmentData attachmentData:attachmentDataToBeUploaded){
			if(!uploadingAttachmentDataUUIDs.containsKey(attachmentData.getUUID())){
				// Each pending row needs an attachment pointing at it, whose list, item and
				// attachment UUIDs identify the upload.
				final SCSLAttachment attachment = new Select().from(SCSLAttachment.class).where("attachmentDataUUID = ?",attachmentData.getUUID()).executeSingle();
				UploadShoppingListImage uploadTask = new UploadShoppingListImage(new NetworkServiceListener(){

					@Override
					public void onNetworkCallSucceeded() {
						super.onNetworkCallSucceeded();
						// Runs on the callback thread; the concurrent map allows this alongside
						// start.
						uploadingAttachmentDataUUIDs.remove(attachmentData.getUUID());
					}
					
				}, 
					attachment.getListUUID(),attachment.getItemUUID(),attachment.getUUID(),
					attachmentData.getLocalURL());
				// Marked before execute, so a start call during the upload skips this UUID.
				uploadingAttachmentDataUUIDs.put(attachmentData.getUUID(), false);
				executorService.execute(uploadTask);
			}
		}
		
	}

}
