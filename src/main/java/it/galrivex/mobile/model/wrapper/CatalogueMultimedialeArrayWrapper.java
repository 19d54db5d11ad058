package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.CatalogueMultimediaReward;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare per mappare {@link it.galrivex.mobile.model.CatalogueMultimediaReward}
 */
public class CatalogueMultimedialeArrayWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public CatalogueMultimedialeArrayWrapper() {
  }

  /**
   * Reads the JSON key "value"; the class name spells "Multimediale" while the element type is
   * CatalogueMultimediaReward.
   */
  @JsonProperty("value")
  private CatalogueMultimediaReward[] array;

  /**
   * @return {@link it.galrivex.mobile.model.CatalogueMultimediaReward}
   */
  public CatalogueMultimediaReward[] getArray() {
    // Returns the held array itself; null when nothing was mapped.
    return array;
  }

  /**
   * Setter del wrapper
   * @param array the value to set
   */
  public void setArray(CatalogueMultimediaReward[] array) {
    this.array = array;
  }
}
