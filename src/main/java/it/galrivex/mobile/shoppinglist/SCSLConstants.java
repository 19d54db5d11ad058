/*
 * Shared constants for the shopping list code: storage paths under external storage, image size
 * limits, a gallery request code, names of synced object types and broadcast action names.
 */
package it.galrivex.mobile.shoppinglist;

import android.os.Environment;

public class SCSLConstants {
	
	/**
	 * Evaluated once when the class loads; the dot-prefixed folder name keeps the folder hidden in
	 * Unix-style listings.
	 */
	public static final String SCSL_DATA_LOCATION = Environment.getExternalStorageDirectory()+"/.Galrivex/";
	/**
	 * Relative to the external storage root and equal to the tail of SCSL_DATA_IMAGES.
	 */
	public static final String SCSL_DATA_IMAGES_SUBLOCATION = ".Galrivex/images/";
	/**
	 * Absolute image folder; SCSLImageHelper writes saved bitmaps and thumbnails here as
	 * <uuid>.jpg and creates the folder when needed.
	 */
	public static final String SCSL_DATA_IMAGES = Environment.getExternalStorageDirectory()+"/.Galrivex/images/";

	public static final int INTENT_IMAGE_GALLERY = 100;
	/**
	 * Longest thumbnail side in pixels for createThumbnail; it is a float so the ratios there
	 * divide without integer truncation.
	 */
	public static final float IMAGE_MAX_SIZE = 320;
	public static final int COMPLETED_MAGIC = 10000;
	
	public static final String ACCESSORY_TYPE_HELP = "HELP";
	
	public static final String SYNC_LIST = "list";
	public static final String SYNC_ITEM = "item";
	public static final String SYNC_ATTACHMENT = "attachment";
	public static final String SYNC_ATTACHMENT_DATA = "attachmentData";
	public static final String SYNC_ACCESSORY = "accessory";
	
	public static final String SYNC_LISTS_RESET = "listsReset";
	public static final String SYNC_LIST_MOVEMENT = "listMovement";
	public static final String SYNC_ITEM_MOVEMENT = "itemMovement";
	public static final String SYNC_DELETED_OBJECT = "deletedObject";
	public static final String SYNC_REPLACED_OBJECT = "replacedObject";
	public static final String SYNC_NOTIFICATION = "notification";
	public static final String SYNC_MASTER_SYNC = "masterSync";
	
	public static final String BROADCAST_SYNC_STARTED = "sync_started";
	public static final String BROADCAST_SYNC_PERFORMED = "sync_performed";
	public static final String BROADCAST_SYNC_FAILED = "sync_failed";
	public static final String BROADCAST_HELP_DOWNLOADED = "help_downloaded";
	public static final String BROADCAST_HELP_FAILED = "help_failed";
	
	public static final String BROADCAST_IMAGE_CAPTURED = "image_captured";
	public static final String BROADCAST_IMAGE_PICKED = "image_picked";
	public static final String BROADCAST_EMAIL_INVITATION = "email_invitation";
	public static final String BROADCAST_EMAIL_INVITATION_DATA = "email_invitation_data";
	public static final String BROADCAST_BARCODE = "barcode";
	public static final String BROADCAST_BARCODE_DATA = "barcode_data";
	
}
