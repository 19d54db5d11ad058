/*
 * Jackson binding for a JSON object whose "value" key holds promo store alerts; getArray returns
 * null if that key is missing.
 */
package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.AlertPromoStore;

import org.codehaus.jackson.annotate.JsonProperty;

public class AlertPromoStoreArrayWrapper {

  @JsonProperty("value")
  private AlertPromoStore[] array;

  public AlertPromoStore[] getArray() {
    return array;
  }

  /**
   * @param array the value to set
   */
  public void setArray(AlertPromoStore[] array) {
    this.array = array;
  }
}
