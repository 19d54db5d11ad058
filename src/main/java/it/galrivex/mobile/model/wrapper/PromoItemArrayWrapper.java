package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.PromoItem;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare più occorrenze di {@link it.galrivex.mobile.model.PromoItem}
 */
public class PromoItemArrayWrapper {

  /**
   * Costruttore del wrapper
   */
  public PromoItemArrayWrapper(){}

  /**
   * Mapped from the JSON key "value"; normalize() relies on it being set.
   */
  @JsonProperty("value")
  private PromoItem[] array;

	/**
	 * Handler delle operazioni di normalizzazione dei dati
	 */
  public void normalize() {
    // Requires array and every element to be non-null, or the loop throws NullPointerException;
    // call it only after mapping.
    for( PromoItem item : array ) {
      // Each item normalizes itself in place, so the returned array reflects the change.
      item.normalize();
    }
  }

  /**
   * Metodo getter della lista di occorrenze di {@link it.galrivex.mobile.model.PromoItem}
   * @return array {@link it.galrivex.mobile.model.PromoItem}[]
   */
  public PromoItem[] getArray() {
    return array;
  }

  /**
   * Setter array {@link it.galrivex.mobile.model.PromoItem}
   * @param array {@link it.galrivex.mobile.model.PromoItem}[]
   */
  public void setArray(PromoItem[] array) {
    this.array = array;
  }

}
