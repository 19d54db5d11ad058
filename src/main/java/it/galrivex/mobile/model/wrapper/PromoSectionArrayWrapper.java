package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.PromoSection;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare {@link it.galrivex.mobile.model.PromoSection}
 */
public class PromoSectionArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public PromoSectionArrayWrapper() {
  }

  /**
   * Bound to the JSON key "value"; absent key leaves it null.
   */
  @JsonProperty("value")
  private PromoSection[] array;

  /**
   * @return {@link it.galrivex.mobile.model.PromoSection}
   */
  public PromoSection[] getArray() {
    // Returns the stored array itself, or null.
    return array;
  }

  /**
   * Setter del wrapper
   * @param array the value to set
   */
  public void setArray(PromoSection[] array) {
    this.array = array;
  }

}
