/*
 * Shows the help pages in a WebView inside a dialog. onCreate sizes the window to the screen and
 * calls showHELP, and notifyDownload runs showHELP again later. showHELP looks for an accessory
 * row of type HELP. If that row has a local URL, the pages load from that folder, the row is
 * marked read and the listener is told; otherwise the pages bundled in the assets are shown.
 */
package it.galrivex.mobile.shoppinglist.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.model.SCSLAccessory;

public class SCSLHelpDialog extends Dialog {

    /**
     * Called by showHELP whenever a local help copy is found, so setListener must be called first
     * or that path throws NullPointerException.
     */
    private HelpDialogListener listener;
    private TextView descriptionTextView;

    public SCSLHelpDialog(Context context) {
        super(context);
    }

    public void setListener(HelpDialogListener listener) {
        this.listener = listener;
    }

    public interface HelpDialogListener {
        void onHelpRead();
    }

    /**
     * Depends on onCreate having already set the content view, because showInfoWeb looks up the
     * WebView and progress bar by id.
     */
    public void notifyDownload(){
        showHELP();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppinglist_help);
        setCanceledOnTouchOutside(true);

        descriptionTextView = (TextView)findViewById(R.id.help_description);
        descriptionTextView.setText(Dictionary.getString("lista_spesa_help_title"));

        // HEIGHT E WIDTH
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        if(CommonsBase.getInstance().isTablet()) {
            getWindow().setLayout((int)(displayRectangle.width()*0.4f), (int)(displayRectangle.height() * 0.8f));
        }else{
            getWindow().setLayout((int)(displayRectangle.width()*0.95f), (int)(displayRectangle.height() * 0.95f));
        }

        showHELP();
    }

    private void showHELP() {
        SCSLAccessory scslAccessory = new Select().from(SCSLAccessory.class).where("objectType = ?", "HELP").executeSingle();

        if(scslAccessory != null){

            // Marks the help as read only when the downloaded copy is used. Falling back to the
            // assets leaves the flag and the listener untouched.
            if (scslAccessory.getLocalURL() != null){

                loadFromSDCard(scslAccessory.getLocalURL());

                scslAccessory.setRead(true);
                scslAccessory.save();
                listener.onHelpRead();

            }else{

                loadFromAssets();
            }
        }else{
            loadFromAssets();
        }
    }

    private void loadFromAssets() {
        showInfoWeb( "file:///android_asset/index.html");
    }

    private void loadFromSDCard(String url) {
        showInfoWeb( "file://"+url+"/index.html");
    }

    private void showInfoWeb(String url) {

        final WebView webView = (WebView) findViewById(R.id.webview);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);

        // The page starts loading before the settings and clients are applied. The progress bar is
        // hidden only in onPageFinished, and each call installs a new WebViewClient.
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
