/*
 * Sets up process-wide state when the application starts. initializeDB registers the shopping-list
 * model classes with ActiveAndroid and initializes it before anything else runs. onCreate then
 * initializes Dictionary, gives NetworkService the app cache directory, runs SCSLDatabase init and
 * housekeeping, and starts the sync service. The steps run one after another on the thread that
 * calls onCreate, so each later call sees the ActiveAndroid configuration already in place.
 */
package it.galrivex.mobile.hd;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.shoppinglist.database.SCSLDatabase;
import it.galrivex.mobile.shoppinglist.model.SCSLAccessory;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLDeletedObject;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLItemMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLListMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLLocalChange;
import it.galrivex.mobile.shoppinglist.model.SCSLModel;
import it.galrivex.mobile.shoppinglist.model.SCSLNotification;
import it.galrivex.mobile.shoppinglist.model.SCSLServerConnectionData;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;

public class GalrivexApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// Runs first so the ActiveAndroid database exists before the SCSLDatabase and sync calls
		// below.
		initializeDB();
		Dictionary.init(this, false);
		
		NetworkService.getInstance().setCacheDir(getCacheDir());

		SCSLDatabase.init();
		SCSLDatabase.performHousekeeping();
		
		SCSLSyncService.initSyncService(this);
	}

	/**
	 * Protected, so a subclass can override it to register a different set of model classes.
	 */
	protected void initializeDB() {
		Configuration.Builder configurationBuilder = new Configuration.Builder(this);
		configurationBuilder.addModelClasses(SCSLAccessory.class);
		configurationBuilder.addModelClasses(SCSLAttachment.class);
		configurationBuilder.addModelClasses(SCSLAttachmentData.class);
		configurationBuilder.addModelClasses(SCSLDeletedObject.class);
		configurationBuilder.addModelClasses(SCSLItem.class);
		configurationBuilder.addModelClasses(SCSLItemMovement.class);
		configurationBuilder.addModelClasses(SCSLList.class);
		configurationBuilder.addModelClasses(SCSLListMovement.class);
		configurationBuilder.addModelClasses(SCSLLocalChange.class);
		configurationBuilder.addModelClasses(SCSLModel.class);
		configurationBuilder.addModelClasses(SCSLNotification.class);
		configurationBuilder.addModelClasses(SCSLServerConnectionData.class);

		// Only the classes passed to addModelClasses above are part of this configuration.
		ActiveAndroid.initialize(configurationBuilder.create());
	}
}
