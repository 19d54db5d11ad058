/*
 * Object type codes kept as String constants, each value spelled exactly like its own constant
 * name.
 */
package it.galrivex.mobile.model.sync;

public class ObjectType {
	public static final String LIST = "LIST";
	public static final String ITEM = "ITEM";
	public static final String NOTIFICATION = "NOTIFICATION";
	public static final String ATTACHMENT_DATA = "ATTACHMENT_DATA";
	public static final String ATTACHMENT = "ATTACHMENT";
	public static final String BADGE = "BADGE";
}
