package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.Store;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare per mappare più istanze di {@link it.galrivex.mobile.model.Store}
 */
public class StoreArrayWrapper {

  /**
   * Costruttore del wrapper
   */
  public StoreArrayWrapper(){}

  /**
   * Bound to the JSON key "value"; normalize() needs it set.
   */
  @JsonProperty("value")
  private Store[] array;

  /**
   * @return array delle etichette di tipo negozio {@link it.galrivex.mobile.model.Store}
   */
  public Store[] getArray() {
    // Returns the stored array; after normalize() it holds normalized stores.
    return array;
  }

  /**
   * Setter dell'array dei negozi
   * @param array Store[]
   */
  public void setArray(Store[] array) {
    this.array = array;
  }

	/**
	 * Handler delle operazioni di normalizzazione dei dati
	 */
  public void normalize() {
    // Throws NullPointerException if array or any element is null; run only after mapping.
    for( Store s : array ) {
      s.normalize();
    }
  }
}
