/*
 * Provides the app-wide sync entry point: sync queues an SCSLSyncOperation on a single-thread
 * executor, so syncs run one at a time in submission order. It also tracks whether a help
 * accessory download is running and broadcasts its outcome through the Context stored by
 * initSyncService.
 */
package it.galrivex.mobile.shoppinglist.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import it.galrivex.mobile.net.NetworkServiceListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SCSLSyncService {

	private static SCSLSyncService instance;
	private static Context context;
	
	private ExecutorService executorService;

	/**
	 * Returns null until initSyncService has been called.
	 */
	public static SCSLSyncService getInstance() {
		return instance;
	}

	/**
	 * Every call replaces the stored Context, but the instance and its executor are created only
	 * once.
	 */
	public static void initSyncService(Context context) {
		SCSLSyncService.context = context;
		if (instance == null)
			instance = new SCSLSyncService();
	}

	private boolean downloadingHELPAccessory;
	
	private SCSLSyncService() {
		super();

		// With one worker thread, a second sync waits for the first to finish instead of running
		// alongside it.
		executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
			
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setPriority(Thread.NORM_PRIORITY);
				return t;
			}
		});
	}

	public void sync(NetworkServiceListener syncListener, Context context, Activity activity) {

		SCSLSyncOperation operation = new SCSLSyncOperation(syncListener, context, activity);

		executorService.execute(operation);
	}
	
	public boolean isDownloadingHELPAccessory() {
		return downloadingHELPAccessory;
	}

	public void startedDownloadingHELP() {
		downloadingHELPAccessory = true;
	}

	public void finishedDownloadingHELP(boolean success) {
		downloadingHELPAccessory = false;
		// Broadcasts "help_downloaded" on success and "help_failed" otherwise; the flag is cleared
		// in both cases.
		context.sendBroadcast(new Intent(success ? "help_downloaded" : "help_failed"));
	}
}
