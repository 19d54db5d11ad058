/*
 * Collects the success and failure callbacks of network operations in one class whose methods all
 * have empty bodies, so a call on an instance that does not override a method just returns. A
 * listener supplies its reactions by subclassing, often anonymously, and overriding only the
 * callbacks it needs, while the rest stay no-ops. Most operations pair a Performed or Completed
 * method, which carries the parsed model, with a Failed method, which carries a Throwable, an int
 * status code or a String message. The class holds no fields, so every instance behaves the same.
 */
package it.galrivex.mobile.net;

import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.anagrafica.model.City;
import it.galrivex.mobile.anagrafica.model.Province;
import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.anagrafica.model.UserProfileInformationModificationResponse;
import it.galrivex.mobile.inappnotifications.InAppNotification;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeCartoline;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeContainer;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiContainer;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiDettaglio;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.AlertFlyers;
import it.galrivex.mobile.model.AlertPromoStores;
import it.galrivex.mobile.model.BannerPromo;
import it.galrivex.mobile.model.CatalogueMultimedia;
import it.galrivex.mobile.model.CatalogueValidity;
import it.galrivex.mobile.model.Catalogues;
import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.DictionaryItem;
import it.galrivex.mobile.model.DonateInfo;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.HomepageBanners;
import it.galrivex.mobile.model.LinkedCard;
import it.galrivex.mobile.model.MailAddress;
import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.model.ProductSuggestion;
import it.galrivex.mobile.model.PromoCategories;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.PromoSections;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.model.RewardsRange;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.StoreAlerts;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.model.WishAlert;
import it.galrivex.mobile.model.one2one.CheckPromosResponse;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OneBarcodePromotion;
import it.galrivex.mobile.model.one2one.One2OneCategories;
import it.galrivex.mobile.model.one2one.One2OneFidatyCard;
import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.model.one2one.One2OneSettings;
import it.galrivex.mobile.shoppinglist.model.SCSLSharedListStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkServiceListener {

	public void getUserPerformed(User user) {}
	public void getUserFailed(Throwable error) {}

	public void putPreferredStorePerformed(User user) {}
	public void putPreferredStoreFailed(Throwable error) {}

	public void setUserPerformed(User user) {}
    /**
     * All three parameters are Strings, so they bind by position only: swapping the error code,
     * message and register-via arguments compiles without any warning.
     */
    public void setUserPerformed(String o2oRegistrationErrc, String o2oRegistrationMessage, String o2oRegisterVia) {}
	/**
	 * Callers choose among the User, three-String and no-argument setUserPerformed overloads by
	 * their argument list. A subclass that must see every successful user update has to override
	 * all three.
	 */
	public void setUserPerformed() {}
	public void setUserFailed(Throwable error) {}

	public void setAlertConfigPerformed(int result){};
	public void setAlertConfigFailed(Throwable error){};

	public void deleteAlertConfigPerformed(AlertConfig result) {};

	public void getGeoStoresPerformed(Stores stores) {}

	public void getStorePerformed(Store barcodes, String lastModifiedDate) {}

	public void getStoresBySearchPerformed(Stores stores) {}
	/**
	 * The wildcard type is part of the signature. An override declared with Map<String, Object>
	 * has the same erasure, so it fails to compile as a name clash instead of overriding.
	 */
	public void getStoresSearchOvertimeDatePerformed(Map<?, ?> hashmap) {}
	/**
	 * Both failure overloads pass the same lastModifiedDate, one with the caught Exception and the
	 * other with an int status code. Each call reaches only the overload that matches its argument
	 * type, so a listener needs both overrides to see every store failure.
	 */
	public void getStoresFailed(Exception result, String lastModifiedDate) {}
	public void getStoresFailed(int statusCode, String lastModifiedDate) {}

	public void getPromoSectionsPerformed(PromoSections promoSections) {}
	public void getPromoSectionsFailed(Throwable error) {}
	
	public void getPromoCategoriesPerformed(PromoCategories promoCategories) {}
	public void getPromoCategoriesFailed(Throwable error) {}

	public void getPromoItemsPerformed(PromoItems promitems) {}
	public void getPromoItemsFailed(Throwable error) {}

	public void getSearchItemsPerformed(PromoItems promoItems) {}
	public void getSearchItemsFailed(Throwable error) {}
	
	public void getFidatyCardPointsPerformed(FidatyCardsPoints fidatyCardsPoints) {}
	public void getFidatyCardPointsFailed(Throwable error) {}
	
	public void getConfigListPerformed(ConfigList configList) {}
	public void getConfigListFailed(Throwable error) {}

	/**
	 * The override must keep Map<String, ConfigList> exactly. Another type argument with the same
	 * erasure is a compile-time name clash.
	 */
	public void getConfigPerformed(Map<String, ConfigList> configMap) {}
	public void getConfigFailed(Throwable error) {}
	
	public void getAlertConfigsPerformed(AlertConfigs alertConfigs) {}

	public void getAlertConfigsFailed(Throwable error) {}

	/**
	 * The same localOnly flag appears on success and on both failure overloads, so a listener can
	 * tell the two paths apart by it whichever outcome arrives.
	 */
	public void enableAlertConfigsPerformed(AlertConfigs alertConfigs, boolean localOnly) {}

	public void enableAlertConfigsFailed(int statusCode, boolean localOnly) {}
	public void enableAlertConfigsFailed(Throwable error, boolean localOnly) {}
	
	/**
	 * Reports a length as a long, while getCatalogueZipPerformedCounter reports an int. An
	 * override must keep each primitive type, because a long parameter does not override an int
	 * one.
	 */
	public void getCatalogueZipPerformedLength(long length) {};
	
	/**
	 * Delivers raw bytes together with the lastModifiedDate string. The NotModified callbacks
	 * below take no arguments, so any earlier bytes a listener wants to reuse must come from its
	 * own state.
	 */
	public void getImagePerformed(byte[] result, String lastModifiedDate){}
	public void getImageFailed(Throwable result){}
	
	public void getCatalogueZipPerformed(byte[] result, String lastModifiedDate){}
	public void getCatalogueZipPerformedCounter(int counter){}
	public void getCatalogueZipFailed(Throwable result){}
	public void getPdfPerformed(String uri){}

	public void getImageNotModified(){}
	public void getCatalogueZipNotModified(){}

	public void getStoresWithPromoAlertsPerformed(AlertPromoStores alerts) {}
	public void getStoresWithPromoAlertsFailed(Throwable error) {}
	
	public void getStoreAlertsPerformed(StoreAlerts alerts) {}
	public void getStoreAlertsFailed(Throwable error) {}
	
	public void getHandbillAlertsPerformed(AlertFlyers alerts) {}
	public void getHandbillAlertsFailed(Throwable error) {}

	public void getBannerPromoPerformed(BannerPromo banner) {}
	public void getBannerPromoFailed(Throwable error) {}
	
	public void getHomepagePromoPerformed(HomepageBanners banner){}
	public void getHomepagePromoFailed(Throwable error){}
	
	/**
	 * Carries four alert models in a single call. It is separate from the individual promo-store,
	 * store and handbill alert callbacks above, and overriding one kind does not make the other
	 * fire.
	 */
	public void getAlertsPerformed(AlertFlyers handbills, AlertPromoStores alertPromoStores, StoreAlerts alertStoreStores, WishAlert alertWishList) {}
	public void getAlertsFailed(Throwable error) {}

	public void getRewardInfoPerformed(Reward reward){}
	
	public void getRewardsPerformed(Rewards rewards) {}
	public void getRewardsFailed(Throwable error) {}

	public void getRewardsRanges(RewardsRange rewardsRanges) {}
	public void getRewardsRangesFailed(Throwable error) {}
	
	public void getRewardsCatalogue(Catalogues rewards) {}
	public void getRewardsCatalogueFailed(Throwable error) {}
	
	public void getRewardsSearchPerformed(Rewards rewards) {};
	public void getRewardsSearchFailed(Throwable error) {};
	
	public void getRewardPerformed(Reward reward){}

	public void getCatalogueMultimediaPerformed(CatalogueMultimedia result){}
	
	public void getRewardsCatalogueValidityPerformed(CatalogueValidity validity) {}

	public void getRewardsCatalogueValidityFailed(Throwable error) {}
	
	public void getMailAddressPerformed(MailAddress mailAddress, MailAddress mailAddressCustomForm) {}
	
	public void getMailAddressFailed(Throwable error) {}

	public void postReservationPerformed() {}
	/**
	 * This overload takes an error code string, and the no-argument overload takes nothing. The
	 * callers' argument count picks one of them, so a subclass must override both to see every
	 * reservation outcome.
	 */
	public void postReservationPerformed(String errorCode) {}
	
	public void postReservationFailed(Throwable error) {}

	public void getWishListFailed(Throwable throwable) {}

	public void putWishFailed(Throwable throwable) {}

	public void deleteWishFailed(Throwable throwable) {}

	public void updatePushNotificationTokenPerformed(){}
	public void updatePushNotificationTokenFailed(Throwable error){}
	
	public void getDonateInfoPerformed(DonateInfo result){}
	public void getDonateInfoFailed(Throwable error){}

	public void getLinkedCardPerformed(LinkedCard result){}
	public void getLinkedCardFailed(Throwable error){}

	public void abortedDownloadCatalogue(boolean b) {}

	public void getOne2OneSettings(One2OneSettings one2OneSettings) {}
	public void getOne2OneSettingsFailed(Throwable error){}
	
	public void getOne2OnePromotionsPerformed(One2OnePromotions promos){}
	public void getOne2OnePromotionsFailed(Throwable error){}

	public void getOne2OneSpecialPromotionsPerformed(One2OnePromotions promotionsResponse) {}
	
	public void checkFidatyCardPerformed(One2OneFidatyCard card){}
	public void checkFidatyCardFailed(Throwable error){}
	
	public void getOne2OneCategoriesPerformed(One2OneCategories cats){}
	public void getOne2OneCategoriesFailed(Throwable error){}
	
	public void searchOne2OnePromotionsPerformed(One2OnePromotions result){}
	public void searchOne2OnePromotionsFailed(Throwable throwable){}

	public void getOne2OneNewPromotionsPerformed(One2OnePromotions promos) {}
	public void getOne2OneNewPromotionsFailed(Throwable error){}
	
	public void getOne2OneActivePromotionsPerformed(One2OneActivePromotions promos){}
	public void getOne2OneActivePromotionsFailed(Throwable error){}
	
	public void addOne2OnePromotionToCardPerformed(One2OneActivePromotions cardPromotions){}
	public void addOne2OnePromotionToCardFailed(Throwable error){}
	
	public void deleteOne2OnePromotionFromCardPerformed(One2OneActivePromotions cardPromotions){}
	public void deleteOne2OnePromotionFromCardFailed(Throwable error){}
	
	public void checkOne2OnePromotionByStorePerformed(CheckPromosResponse one2OnePromotions) {}
	public void checkOne2OnePromotionByStoreFailed(Throwable error){}
	
	public void getOne2OnePromotionWithBarcodePerformed(One2OneBarcodePromotion promozione) {}

	public void postDonationFailed(Throwable throwable) {}
	/**
	 * A call written as postDonationFailed(null) does not compile. null fits both the Throwable
	 * and String overloads, and neither type is more specific, so the caller must cast.
	 */
	public void postDonationFailed(String throwable) {}

	public void getPDFRewardsPerformed(PdfRewardsInfo pdfRewardsInfoWrapper){}
	
	public void inAppNotificationsDownloaded(InAppNotification inAppNotification) {}

	public void getTalkWithUsPerformed(List<String> reasons) {}
	public void downloadDictionariesPerformed(List<DictionaryItem> dictionaryItems) {}

	public void getProductSuggestionsPerformed(List<ProductSuggestion>  productSuggestions){}

	public void syncCompleted() {}

	public void onGetShoppingListSharingPerformed(SCSLSharedListStatus result) {}

	public void onUnregisteredNotify() {}
	public void onRegisteredNotify() {}

	/**
	 * The parameter is declared as HashMap, not Map. A subclass method taking Map<String,
	 * List<String>> is an extra overload and not an override, and callers passing a HashMap still
	 * reach this empty one.
	 */
	public void onShoppingListBadgesRetrieved(HashMap<String, List<String>> result) {}

	/**
	 * An int and a Throwable overload share this name. An int can never be null, so a null
	 * argument resolves to the Throwable form without ambiguity.
	 */
	public void onNetworkCallFailed(int errorCode) {}
	public void onNetworkCallFailed(Throwable throwable) {}

	public void onNetworkCallSucceeded() {}

	public void getFidatyInfoCompleted(NCFInfo ncfFidatyInfo) {}
	public void postNCFDonationFailed(Throwable error) {}
	/**
	 * As with postDonationFailed, a bare null argument is ambiguous between the Throwable and
	 * String overloads and will not compile.
	 */
	public void postNCFDonationFailed(String reason) {}
	public void postNCFDonationCompleted() {}

	public void getOne2OneSlotMachinePerformed() {}

	public void getOne2OneSlotMachineActivePerformed() {}

	public void getIniziativeSpecialiPerformed(IniziativaSpecialeContainer iniziativaSpeciale){ }

	public void fidatyCardOwnerFailed(String reason) {}

	public void getIniziativeSpecialiDataPerformed(IniziativaSpecialeContainer iniziativaSpeciale){ }

	public void getIniziativeSpecialiCartolinePerformed(IniziativaSpecialeCartoline iniziativaSpecialeCartoline) {}

	public void getIniziativeSpecialiPremiPerformed(IniziativaSpecialePremiContainer iniziativaSpecialePremi) {}

	public void getIniziativeSpecialiPremiFailed(String throwableMsg) {}

	public void getIniziativeSpecialiPremiDettaglioPerformed(IniziativaSpecialePremiDettaglio iniziativaSpecialePremiDettaglio) {}
	
	public void iniziativeSpecialiCartolinePreconditionFailed(String throwableMsg) {}

	public void forcheCaudinePerformed(String url) {}

	// ----------------
	// UserProfile

	public void getUserInformationCompleted(UserProfileInformation response) {}
	/**
	 * Takes the same UserProfileInformation type as getUserInformationCompleted. The two results
	 * are told apart only by which method the caller invokes.
	 */
	public void getTaxCodeInformationCompleted(UserProfileInformation response) {}
	public void putUserInformationCompleted(UserProfileInformationModificationResponse response){}

	/**
	 * The four lookup callbacks each deliver a plain list, and none has a matching Failed method
	 * in this class.
	 */
	public void getNationsCompleted(List<String> nations){}
	public void getProvincesCompleted(List<Province> provinces){}
	public void getCitiesCompleted(List<City> cities){}
	public void getZipCodesCompleted(List<String> zipCodes){}

}
