package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.Wish;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper utilizzata per il mapping di una lista di {@link it.galrivex.mobile.model.Wish}
 */
public class WishesArrayWrapper {

  /**
   * Costruttore della classe WishesArrayWrapper
   */
  public WishesArrayWrapper(){

  }

  /**
   * Mapped from the JSON key "value"; null if that key is absent.
   */
  @JsonProperty( "value" )
  private Wish[] array;

  /**
   * @return {@link it.galrivex.mobile.model.Wish}[] from wrapper
   */
  public Wish[] getArray() {
    // Returns the stored array itself; callers share it.
    return array;
  }

  /**
   * @param array {@link it.galrivex.mobile.model.Wish}[]
   */
  public void setArray(Wish[] array) {
    this.array = array;
  }

}
