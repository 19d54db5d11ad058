package it.galrivex.mobile.hd.flyer;

/**
 * Callbacks of a page browser. pageChanged is posted through the browser's handler once a page
 * turn has finished; showPreview follows a double tap.
 */
public interface PageBrowserListener {

	/**
	 * Runs on the thread that built the browser, since it is posted through its handler.
	 */
	public void pageChanged(int page);

	public void showPreview();
}
