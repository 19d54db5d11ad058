package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.AlertConfig;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.AlertConfig}
 */
public class AlertConfigArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public AlertConfigArrayWrapper(){}

  /**
   * The JSON key is "value", not "array"; renaming the field alone does not change mapping, but
   * changing this annotation does.
   */
  @JsonProperty("value")
  private AlertConfig[] array;

  /**
   * @return array di element {@link it.galrivex.mobile.model.AlertConfig}
   */
  public AlertConfig[] getArray() {
    // Returns the stored array itself, so changes by the caller show up here; null when the key
    // was absent.
    return array;
  }

  /**
   * Setter dell'array di elementi {@link it.galrivex.mobile.model.AlertConfig}
   * @param array AlertConfig[]
   */
  public void setArray(AlertConfig[] array) {
    this.array = array;
  }
}
