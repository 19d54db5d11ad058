package it.galrivex.mobile.inappnotifications;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.galrivex.mobile.common.R;

import java.net.URLDecoder;

public class InAppNotificationDialog extends Dialog {
    /**
     * Markers searched for in the decoded link; the value taken is everything after the marker to
     * the end of the string.
     */
    private static final String CALLBACK_PARAM_KEY_APPID = "appId=";
	private static final String CALLBACK_PARAM_KEY_URL = "url=";
	private String appId;
	private String extUrl;
    private Context ctx;
    private String url;
	private boolean blocking;
	
    
    public InAppNotificationDialog(Context context) {
        super(context);
        this.ctx = context;
    }
    
    public void setUrl(String url) {
    	this.url = url;
    }
    
    public void setBlocking(boolean blocking) {
    	this.blocking = blocking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inappnotification);
        
        // A blocking dialog cannot be closed by tapping outside it; the back key is left as it is.
        if (blocking) {
        	setCanceledOnTouchOutside(false);
        }
        

        // The visible frame is measured from the decor view, so a 1080x1920 frame gives a 864x1536
        // dialog.
        Rect rect = new Rect();
        Window window = getWindow();
        View contentView = window.getDecorView();
        contentView.getWindowVisibleDisplayFrame(rect);
        window.setLayout((int)(rect.width()*0.8f), (int)(rect.height()*0.8f));

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled( true );
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.i("OpenStore with appId= ", url);
                    String urlDecod = URLDecoder.decode(url, "UTF-8");
                    if (urlDecod.startsWith("galrivex://openStore")) {
                        // pos stays -1 when the marker is absent, which leads to the false branch.
                        int pos = -1;
                        if (urlDecod.contains(CALLBACK_PARAM_KEY_APPID)) {
                            pos = urlDecod.indexOf(CALLBACK_PARAM_KEY_APPID);
                        }
                        if (pos != -1) {
                            appId = urlDecod.substring(pos + CALLBACK_PARAM_KEY_APPID.length());
                            openPlayStore(appId);
                        } else {
                            return false;
                        }
                    } else if (urlDecod.startsWith("galrivex://openURL")) {
                        int pos = -1;
                        if (urlDecod.contains(CALLBACK_PARAM_KEY_URL)) {
                            pos = urlDecod.indexOf(CALLBACK_PARAM_KEY_URL);
                        }
                        if (pos != -1) {
                            extUrl = urlDecod.substring(pos + CALLBACK_PARAM_KEY_URL.length());
                            openExternalLink(extUrl);
                        } else {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when ctx is not an Activity.
     */
    private void openExternalLink(String url) {
    	try {
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // Go to the external link
            this.ctx.startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			// Shown (in Italian) when no app can handle the link.
			Toast.makeText(ctx, "Per aprire il link è necessario installare un web browser.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
    }
    
    /**
     * getPackageInfo throws when the Play Store package is not installed, which switches to the
     * web URL. A failure of startActivity here is not caught locally; it reaches the catch in
     * shouldOverrideUrlLoading.
     */
    private void openPlayStore(String appId){
    	String storeURL = null;
    	try {
			ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
			storeURL = "market://details?id=" + appId;

	    } catch (Exception e) {

	    	storeURL = "https://play.google.com/store/apps/details?id=" + appId;

	    }
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeURL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        //Go to the Play Store
        this.ctx.startActivity(intent);
    }

}
