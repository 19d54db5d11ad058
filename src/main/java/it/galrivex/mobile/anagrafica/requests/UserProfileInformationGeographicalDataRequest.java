/*
 * Gathers the dropdown data for a user's permanent address through up to three chained network
 * calls: provinces, then the cities of the matching province, then the zip codes of the matching
 * city. Builder.execute creates the request and starts the provinces call with this object as
 * listener. Each completed step stores its list in one shared InternalGeographicalData, then
 * either starts the next call or, when nothing matches, hands the partial pack to
 * OnAllDataReceived. A failure at any step is reported through onError instead.
 */
package it.galrivex.mobile.anagrafica.requests;

import android.support.annotation.Nullable;

import it.galrivex.mobile.anagrafica.model.City;
import it.galrivex.mobile.anagrafica.model.Province;
import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;

import java.util.List;

public class UserProfileInformationGeographicalDataRequest extends NetworkServiceListener {

	/**
	 * Receives either the pack or the error, from this object and from the nested listeners of the
	 * later calls.
	 */
	private final OnAllDataReceived listener;
	/**
	 * Filled step by step, so lists for steps never reached stay null; for example, the zip codes
	 * stay null when no city matched.
	 */
	private final InternalGeographicalData dataPack;
	/**
	 * Supplies the province abbreviation and the city name that the lookups match against.
	 */
	private UserProfileInformation userProfileInformation;

	private UserProfileInformationGeographicalDataRequest(UserProfileInformation userProfileInformation,
														  OnAllDataReceived listener) {
		this.userProfileInformation = userProfileInformation;
		this.listener = listener;
		dataPack = new InternalGeographicalData();
	}

	@Override
	public void getProvincesCompleted(List<Province> provinces) {
		validateAndStorePermanentAddressData(provinces);
	}

	@Override
	public void onNetworkCallFailed(Throwable reason) {
		listener.onError();
	}

	@Override
	public void onNetworkCallFailed(int statusCode) {
		listener.onError();
	}

	/**
	 * Outcomes: with no matching province the pack holds only provinces; with a province but no
	 * matching city it adds cities; with both it adds zip codes after the last call.
	 */
	public void validateAndStorePermanentAddressData(List<Province> provinces){
		dataPack.permanentAddressProvincesComboData = provinces;
		final Province permanentAddressProvince = getProvince(provinces);
		if (permanentAddressProvince != null) {
			// Captured by the nested listener so the zip code call can reuse the province code.
			final Province finalPermanentAddressProvince = permanentAddressProvince;
			NetworkService.getInstance().getCities(permanentAddressProvince.getProvinceCode(), new InternalNetworkServiceListener() {
				@Override
				public void getCitiesCompleted(List<City> cities) {
					dataPack.permanentAddressCitiesComboData = cities;
					City permanentAddressCity = getCity(cities);
					if (permanentAddressCity != null) {
						NetworkService.getInstance().getZipCodes(finalPermanentAddressProvince.getProvinceCode(),
								permanentAddressCity.getCityCode(), new InternalNetworkServiceListener() {
									@Override
									public void getZipCodesCompleted(List<String> zipCodes) {
										// This is the last step, so the pack is delivered
										// complete.
										dataPack.permanentAddressZipCodesComboData = zipCodes;
										listener.onDataReceived(dataPack);
									}
								});
					} else {
						listener.onDataReceived(dataPack);
					}
				}
			});
		} else {
			listener.onDataReceived(dataPack);
		}
	}

	/**
	 * Compares each description with the user's city in upper case; the loop does not break, so
	 * when several cities match, the last one is returned, and null when none match.
	 */
	@Nullable
	private City getCity(List<City> cities) {
		City permanentAddressCity = null;
		for (City city : cities) {
			// hint: il nome della città va confrontato in maiuscolo
			if (city.getDescription().equals(userProfileInformation.getPermanentAddressCity().toUpperCase())) {
				permanentAddressCity = city;
			}
		}
		return permanentAddressCity;
	}

	/**
	 * Returns the first province whose abbreviation equals the user's province exactly, case
	 * included, or null.
	 */
	@Nullable
	private Province getProvince(List<Province> provinces) {
		Province permanentAddressProvince = null;
		for (Province province : provinces) {
			if (province.getAbbreviation().equals(userProfileInformation.getPermanentAddressProvince())) {
				permanentAddressProvince = province;
				break;
			}
		}
		return permanentAddressProvince;
	}

	/**
	 * Read-only view given to the caller; any getter may return null for a step that was not
	 * reached.
	 */
	public interface UserProfileInformationGeographicalData {

		List<Province> getPermanentAddressProvincesComboData();
		List<City> getPermanentAddressCitiesComboData();
		List<String> getPermanentAddressZipCodesComboData();

	}

	public interface OnAllDataReceived {

		void onDataReceived(UserProfileInformationGeographicalData data);
		void onError();

	}

	/**
	 * Its fields are written directly by the outer class as each call completes.
	 */
	private static class InternalGeographicalData implements UserProfileInformationGeographicalData {

		private List<Province> permanentAddressProvincesComboData;
		private List<City> permanentAddressCitiesComboData;
		private List<String> permanentAddressZipCodesComboData;


		@Override
		public List<Province> getPermanentAddressProvincesComboData() {
			return permanentAddressProvincesComboData;
		}

		@Override
		public List<City> getPermanentAddressCitiesComboData() {
			return permanentAddressCitiesComboData;
		}

		@Override
		public List<String> getPermanentAddressZipCodesComboData() {
			return permanentAddressZipCodesComboData;
		}
	}

	/**
	 * Used for the city and zip code calls so their failures also reach onError; it is non-static
	 * so it can use the outer listener.
	 */
	private class InternalNetworkServiceListener extends NetworkServiceListener {

		@Override
		public void onNetworkCallFailed(Throwable reason) {
			listener.onError();
		}

		@Override
		public void onNetworkCallFailed(int statusCode) {
			listener.onError();
		}
	}

	public static class Builder {

		/**
		 * The only way to start a request, since the constructor is private; the result arrives
		 * later through the listener.
		 */
		public static void execute(UserProfileInformation userProfileInformation, OnAllDataReceived listener) {
			UserProfileInformationGeographicalDataRequest profileInformationRequest =
			new UserProfileInformationGeographicalDataRequest(userProfileInformation, listener);

			NetworkService.getInstance().getProvinces(profileInformationRequest);
		}
	}
}
