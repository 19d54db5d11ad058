/*
 * A dialog with no title that fills part of the screen and shows the page at the given URL in a
 * WebView. A progress bar stays up until a page finishes loading.
 */
package it.galrivex.mobile.iniziativaspeciale.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;

public class ISDialog extends Dialog {
	private String urlService;

	public ISDialog(Context context, String urlService) {
		super(context);
		this.urlService = urlService;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.iniziativa_dialog_layout);
		setCanceledOnTouchOutside(true);
        // The size follows the window's visible frame. On a 1000×2000 frame a tablet gets 400×1600
        // and any other device gets 950×1900; the casts drop any fraction.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        if(CommonsBase.getInstance().isTablet()){
            getWindow().setLayout((int)(displayRectangle.width() * 0.4f), (int)(displayRectangle.height() * 0.8f));
        }else{
            getWindow().setLayout((int)(displayRectangle.width() * 0.95f), (int)(displayRectangle.height() * 0.95f));
        }

		showHELP(urlService);

	}

	private void showHELP(final String urlService){

		WebView webView = (WebView) findViewById(R.id.webview);
		final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress);
		webView.loadUrl(urlService);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// When any page finishes loading, the progress bar is hidden, and nothing here shows it
		// again for later pages.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});


	}
}
