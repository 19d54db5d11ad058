package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.ConfigItem;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.ConfigItem}
 */
public class ConfigItemArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public ConfigItemArrayWrapper(){}

  /**
   * Bound to the JSON key "value"; absent key leaves it null.
   */
  @JsonProperty("value")
  private ConfigItem[] array;

  /**
   * @return array di elementi {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getArray() {
    // Returns the stored array itself, or null.
    return array;
  }

  /**
   * Setter del wrapper
   * @param array ConfigItem[]
   */
  public void setArray(ConfigItem[] array) {
    this.array = array;
  }

}
