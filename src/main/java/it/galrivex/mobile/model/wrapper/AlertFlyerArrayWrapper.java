package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.AlertFlyer;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare
 * {@link it.galrivex.mobile.model.AlertFlyer}
 */
public class AlertFlyerArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public AlertFlyerArrayWrapper() {
  }

  /**
   * Mapped from the JSON key "value"; an absent key leaves this field null, not an empty array.
   */
  @JsonProperty("value")
  private AlertFlyer[] array;

  /**
   * @return {@link it.galrivex.mobile.model.AlertFlyer}
   */
  public AlertFlyer[] getArray() {
    // Hands out the stored array itself, so callers share it; null if nothing was mapped.
    return array;
  }

  /**
   * @param array
   *            the value to set
   */
  public void setArray(AlertFlyer[] array) {
    this.array = array;
  }
}
