package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.RewardRange;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.RewardRange}
 */
public class RewardRangeArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public RewardRangeArrayWrapper() {
  }

  /**
   * JSON key "value"; null when absent.
   */
  @JsonProperty("value")
  private RewardRange[] array;

  /**
   * Restituisce l'array di {@link it.galrivex.mobile.model.RewardRange}
   * @return {@link it.galrivex.mobile.model.RewardRange}[]
   */
  public RewardRange[] getArray() {
    // Returns the stored array itself, without copying.
    return array;
  }

  /**
   * @param array the value to set
   */
  public void setArray(RewardRange[] array) {
    this.array = array;
  }

}
