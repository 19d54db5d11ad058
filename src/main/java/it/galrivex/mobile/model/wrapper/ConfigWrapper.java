package it.galrivex.mobile.model.wrapper;

import it.galrivex.mobile.model.ConfigItem;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Classe wrapper per mappare i servizi, le marche, le categorie e le settings
 */
public class ConfigWrapper {

	/**
	 * Costruttore di ConfigWrapper
	 */
  public ConfigWrapper() {
  }

  /**
   * JSON keys are Italian while fields are English; the annotations carry the mapping, so field
   * renames do not change it.
   */
  @JsonProperty("servizi")
  private ConfigItem[] services;
  @JsonProperty("serviziEsterni")
  private ConfigItem[] externalServices;
  /**
   * Getters and setters use the Italian names, such as getMarche, while the fields are English,
   * such as brand; accessor names therefore differ from field names.
   */
  @JsonProperty("marche")
  private ConfigItem[] brand;
  /**
   * "grm" and "subgrm" keep the key names as they stand.
   */
  @JsonProperty("grm")
  private ConfigItem[] grm;
  @JsonProperty("subgrm")
  private ConfigItem[] subgrm;
  @JsonProperty("repartiCommerciali")
  private ConfigItem[] commercialSection;
  @JsonProperty("categorie")
  private ConfigItem[] category;
  @JsonProperty("reparti")
  private ConfigItem[] section;
  /**
   * Unlike the other groups, setting holds SettingItem elements rather than ConfigItem.
   */
  @JsonProperty("setting")
  private SettingItem[] setting;

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getServices() {
    // Each getter returns its stored array as is; any group missing from the payload stays null.
    return services;
  }

  /**
   * @param servizi
   *            ConfigItem[]
   */
  public void setServices(ConfigItem[] servizi) {
    // The parameter keeps the Italian key name; it is stored in services without copying.
    this.services = servizi;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getServiziEsterni() {
    // The getter name follows the JSON key "serviziEsterni"; the field is externalServices.
    return externalServices;
  }

  /**
   * @param serviziEsterni
   *            ConfigItem[]
   */
  public void setServiziEsterni(ConfigItem[] serviziEsterni) {
    this.externalServices = serviziEsterni;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getMarche() {
    return brand;
  }

  /**
   * @param marche
   *            ConfigItem[]
   */
  public void setMarche(ConfigItem[] marche) {
    this.brand = marche;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getGrm() {
    return grm;
  }

  /**
   * @param grm
   *            ConfigItem[]
   */
  public void setGrm(ConfigItem[] grm) {
    this.grm = grm;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getSubgrm() {
    return subgrm;
  }

  /**
   * @param subgrm
   *            ConfigItem[]
   */
  public void setSubgrm(ConfigItem[] subgrm) {
    this.subgrm = subgrm;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getRepartiCommerciali() {
    return commercialSection;
  }

  /**
   * @param repartiCommerciali
   *            ConfigItem[]
   */
  public void setRepartiCommerciali(ConfigItem[] repartiCommerciali) {
    this.commercialSection = repartiCommerciali;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getCategorie() {
    return category;
  }

  /**
   * @param categorie
   *            ConfigItem[]
   */
  public void setCategorie(ConfigItem[] categorie) {
    this.category = categorie;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.ConfigItem}
   */
  public ConfigItem[] getReparti() {
    return section;
  }

  /**
   * @param reparti
   *            ConfigItem[]
   */
  public void setReparti(ConfigItem[] reparti) {
    this.section = reparti;
  }

  /**
   * @return array di {@link it.galrivex.mobile.model.wrapper.SettingItem}
   */
  public SettingItem[] getSetting() {
    return setting;
  }

  /**
   * Setter delle impostazioni
   * @param setting SettingItem[]
   */
  public void setSetting(SettingItem[] setting) {
    this.setting = setting;
  }
}
