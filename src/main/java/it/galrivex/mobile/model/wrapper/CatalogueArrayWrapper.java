package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.Catalogue;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.Catalogue}
 */
public class CatalogueArrayWrapper {

  /**
   * Costruttore del wrapper
   */
  public CatalogueArrayWrapper(){}

  /**
   * Bound to the JSON key "value"; the field name itself plays no part in mapping.
   */
  @JsonProperty(value = "value")
  private Catalogue[] array;

  /**
   * @return array di elementi {@link it.galrivex.mobile.model.Catalogue}
   */
  public Catalogue[] getArray() {
    // Same array instance as stored, or null if the key was missing.
    return array;
  }

  /**
   * Setter del wrapper
   * @param array {@link it.galrivex.mobile.model.Catalogue}[]
   */
  public void setArray(Catalogue[] array) {
    this.array = array;
  }
}
