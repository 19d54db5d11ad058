package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.StoresNearest;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per l'immagazzinamento di più copie di {@link it.galrivex.mobile.model.StoresNearest}
 */
public class StoresNearestArrayWrapper {

  /**
   * Costruttore del wrapper
   */
  public StoresNearestArrayWrapper(){}

  /**
   * Reads the JSON key "value"; stays null when absent.
   */
  @JsonProperty("value")
  private StoresNearest[] array;

  /**
   * @return list of {@link it.galrivex.mobile.model.StoresNearest}
   */
  public StoresNearest[] getArray() {
    // Returns the held array itself, or null.
    return array;
  }

  /**
   * @param array array di {@link it.galrivex.mobile.model.StoresNearest}
   */
  public void setArray(StoresNearest[] array) {
    this.array = array;
  }
}
