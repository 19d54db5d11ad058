package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.StoreAlert;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.StoreAlert}
 */
public class StoreAlertArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public StoreAlertArrayWrapper(){}

  /**
   * Mapped from JSON key "value"; null if missing.
   */
  @JsonProperty("value")
  private StoreAlert[] array;

  /**
   * @return {@link it.galrivex.mobile.model.StoreAlert}
   */
  public StoreAlert[] getArray() {
    // Returns the stored array, or null.
    return array;
  }

  /**
   * @param array the value to set
   */
  public void setArray(StoreAlert[] array) {
    this.array = array;
  }
}
