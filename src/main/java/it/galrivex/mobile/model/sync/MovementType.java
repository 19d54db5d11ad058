/*
 * Movement codes as short String constants; match incoming values against the codes, not the
 * names.
 */
package it.galrivex.mobile.model.sync;

public class MovementType {
	public static final String DELETE = "D";
	public static final String INSERT_TAIL = "IT";
	public static final String INSERT_HEAD = "IH";
	public static final String MOVE_UP = "MU";
	public static final String MOVE_DOWN = "MD";
}
