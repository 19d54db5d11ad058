/*
 * Jackson fills this from one JSON object holding four alert kinds: a single wish alert plus
 * arrays of promotion, flyer and store alerts, each bound to its own Italian key. The getters and
 * setters pass references straight through.
 */
package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.AlertFlyer;
import it.galrivex.mobile.model.AlertPromoStore;
import it.galrivex.mobile.model.StoreAlert;
import it.galrivex.mobile.model.WishAlert;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare gli avvisi {@link it.galrivex.mobile.model.WishAlert},
 * {@link it.galrivex.mobile.model.AlertPromoStore},
 * {@link it.galrivex.mobile.model.AlertFlyer} e {@link it.galrivex.mobile.model.StoreAlert}
 */
public class AlertItemsWrapper {

	/**
	 * Costruttore del wrapper
	 */
  public AlertItemsWrapper(){}

  /**
   * Unlike the three fields below, this maps to one object, so its JSON value must not be an
   * array.
   */
  @JsonProperty(value = "listaDesideri")
  private WishAlert wishAlert;
  /**
   * Each of these arrays stays null when its key is absent from the JSON.
   */
  @JsonProperty(value = "promozioni")
  private AlertPromoStore[] promoAlerts;
  @JsonProperty(value = "volantini")
  private AlertFlyer[] flyerAlerts;
  @JsonProperty(value = "negozi")
  private StoreAlert[] storeAlerts;

  public WishAlert getWishAlert() {
    return wishAlert;
  }
  public void setWishAlert(WishAlert wishAlert) {
    this.wishAlert = wishAlert;
  }
  public AlertPromoStore[] getPromoAlerts() {
    return promoAlerts;
  }
  public void setPromoAlerts(AlertPromoStore[] promoAlerts) {
    this.promoAlerts = promoAlerts;
  }
  public AlertFlyer[] getFlyerAlerts() {
    return flyerAlerts;
  }
  public void setFlyerAlerts(AlertFlyer[] flyerAlerts) {
    this.flyerAlerts = flyerAlerts;
  }
  public StoreAlert[] getStoreAlerts() {
    return storeAlerts;
  }
  public void setStoreAlerts(StoreAlert[] storeAlerts) {
    this.storeAlerts = storeAlerts;
  }
}
