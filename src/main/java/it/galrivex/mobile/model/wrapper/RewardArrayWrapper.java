package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.Reward;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.Reward}
 */
public class RewardArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public RewardArrayWrapper(){}

  /**
   * Reads the JSON key "value"; a missing key leaves this null.
   */
  @JsonProperty("value")
  private Reward[] array;

  /**
   * @return {@link it.galrivex.mobile.model.Reward}[]
   */
  public Reward[] getArray() {
    // Same instance as stored; callers share it.
    return array;
  }

  /**
   * Setter del wrapper
   * @param array {@link it.galrivex.mobile.model.Reward}[]
   */
  public void setArray(Reward[] array) {
    this.array = array;
  }

}
