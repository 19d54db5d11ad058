/*
 * Jackson binding that reads the "promotionsInStock" array rather than "value" like the other
 * array wrappers; getArray returns that same array reference.
 */
package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.one2one.CheckPromoResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckPromoResponseArrayWrapper {

  @JsonProperty(value = "promotionsInStock")
  private CheckPromoResponse[] array;

  public CheckPromoResponse[] getArray() {
    return array;
  }

  public void setArray(CheckPromoResponse[] array) {
    this.array = array;
  }
}
