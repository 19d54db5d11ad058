package it.galrivex.mobile.utils;

/**
 * This interface handle all the alert page events in User Interface.
 * 
 */
public interface AlertConfigEventsReceiver
{

	/**
	 * Handle when alerts and configuration is loading.
	 */
	public void showProgressAsync();

	/**
	 * Handle after an alert and configuration is loaded.
	 */
	public void hideProgressAsync();

	/**
	 * Handle an error occurred from the server calls.
	 * 
	 * @param responseStatusCode
	 *            the status code returned by the server
	 */
	public void alertConfigsServerErrorOccurred(int responseStatusCode);

	/**
	 * Handle an error occurred (not server side).
	 * 
	 * @param throwable
	 */
	public void alertConfigsErrorOccurred(Throwable throwable);

	/**
	 * Handle the UI when the configuration page needs to update data.
	 */
	public void updateData();

	/**
	 * Dismiss the dialog from the UI that opens after the user has clicked on Alert Configuration.
	 */
	public void dismissCallerDialog();

	/**
	 * Show an Alert to the user for suggesting an action.
	 * 
	 * @param title
	 * @param message
	 */
	void showUserDialog(String title, String message);

}
