package it.galrivex.mobile;

/**
 * ID's assigned to the different possible fragments to be used inside the
 * application
 *
 */
public enum Fragments {
	/**
	 * Identifiers for the application screens; Unknown is the default for fragments that set none.
	 */
	Bootstrap,
	Login,
	Registration,
	StoreLocator,
	Home,
	StoreLocatorHome,
	Search,
	Unknown;
}
