package it.galrivex.mobile.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One configuration list (services, brands, categories...) as a list of {@link ConfigItem}.
 */
public class ConfigList {

	private List<ConfigItem> configList;

	public ConfigList() {
		configList = new ArrayList<ConfigItem>();
	}

	/**
	 * Copies into a new list. A null array throws NullPointerException.
	 */
	public ConfigList(ConfigItem[] array) {
		// Arrays.asList is fixed-size. Copying into an ArrayList lets the list grow and shrink.
		configList = new ArrayList<ConfigItem>(Arrays.asList(array));
	}

	public List<ConfigItem> getConfigList() {
		return configList;
	}

	/**
	 * Keeps the caller's list itself.
	 */
	public void setConfigList(ArrayList<ConfigItem> configList) {
		this.configList = configList;
	}
}
