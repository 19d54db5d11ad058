/*
 * Jackson binding for a JSON object whose "value" key holds promo categories, exposed through a
 * plain getter and setter.
 */
package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.PromoCategory;

import org.codehaus.jackson.annotate.JsonProperty;

public class PromoCategoryArrayWrapper {

  @JsonProperty("value")
  private PromoCategory[] array;

  public PromoCategory[] getArray() {
    return array;
  }

  public void setArray(PromoCategory[] array) {
    this.array = array;
  }

}
