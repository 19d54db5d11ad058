/*
 * Callback base class with empty methods, so subclasses override only the events they need;
 * Downloader calls the page callbacks from its executor threads.
 */
package it.galrivex.mobile.hd.flyer;

public class DownloaderListener {

    public DownloaderListener() {
    }

    public void getPagePerformed() {

    }

    public void getPageFailed(Throwable tr) {

    }

    public void getPageFailed(int code) {

    }

    public void getIssuePerformed() {

    }

    public void getIssueFailed(Throwable th) {

    }

    public void getIssueFailed(int code) {

    }

}
