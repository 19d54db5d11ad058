package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.FidatyCardPoints;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.FidatyCardPoints}
 */
public class FidatyCardPointsArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public FidatyCardPointsArrayWrapper() {
  }

  /**
   * Mapped from the JSON key "value"; null if that key is absent.
   */
  @JsonProperty("value")
  private FidatyCardPoints[] array;

  /**
   * @return {@link it.galrivex.mobile.model.FidatyCardPoints}
   */
  public FidatyCardPoints[] getArray() {
    // Returns the held array itself, or null.
    return array;
  }

  /**
   * Setter del wrapper
   * @param array the value to set
   */
  public void setArray(FidatyCardPoints[] array) {
    this.array = array;
  }
}
