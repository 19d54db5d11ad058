/*
 * Shows a card's barcode as text in a barcode font over a card background, together with a masked
 * card number. The barcode comes from the constructor or else the selected card, and the card type
 * comes from the constructor or a lookup among the user's cards. onCreate brightens and sizes the
 * window and scales the views on phones. It then builds the content at once. If no points are
 * cached and no barcode was given, it first fetches the points and builds the content on the
 * dialog's handler.
 */
package it.galrivex.mobile.NCF;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.galrivex.mobile.BaseDialog;
import it.galrivex.mobile.NCF.viewmodel.NCFCardViewModel;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.EAN13CodeBuilder;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

public class NCFVirtualCardBarcodeDialog extends BaseDialog {
	
	//dialog variables:
	private TextView barcodeTextView; //view where the barcode will have to be showed
	private String barcodeString=null; // provided by the caller or read from the selected card
	private TextView barcodeCardNumber;
	private ImageView barcodeImageBackground;
	/**
	 * -1 means the type is unknown; getBarcodeImageBackground then resolves it from the user's
	 * cards.
	 */
	private int cardType = -1;
	private Context context; //context
	
	/**
	 * Usable width in pixels, set in onCreate on phones before the resizing helpers that read it;
	 * it stays 0 on tablets.
	 */
	private int windowWidth=0;
	
	// Constructors
	public NCFVirtualCardBarcodeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NCFVirtualCardBarcodeDialog(Context context, String barcode) {
		super(context);
		this.context = context;
		this.barcodeString = barcode;
	}
	
	public NCFVirtualCardBarcodeDialog(Context context, String barcode, int typeCard) {
		super(context);
		this.context = context;
		this.barcodeString = barcode;
		this.cardType = typeCard;
	}

	/**
	 *  Java Dialog overrides
	 */
	@Override
	protected void  onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fidaty_card_virtual_barcode); // common layout
		
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(Dictionary.getString("home_show_card_barcode_title"));

		barcodeTextView = (TextView) findViewById(R.id.barcode_text_view);
		// The software layer applies only to API levels 11 to 13.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				barcodeTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		
		barcodeImageBackground = (ImageView) findViewById(R.id.barcode_background);
		
		barcodeCardNumber = (TextView) findViewById(R.id.barcode_cardNumber);
		
		Rect displayRectangle = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

		// A value of 1.0 sets this window to maximum brightness, overriding the user's setting
		// while it is shown.
		layoutParams.screenBrightness = 1.0f;
		getWindow().setAttributes(layoutParams);
		
		if(!CommonsBase.getInstance().isTablet())
		{
			DisplayMetrics dMetrics = new DisplayMetrics();  
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			// Phones get the screen size minus 10dp in width and 60dp in height; tablets get a
			// fixed 480 by 600 dp window.
			windowWidth = dMetrics.widthPixels-Utils.convertDensityPixel(10, getContext());
			int windowHeight = dMetrics.heightPixels-Utils.convertDensityPixel(60, getContext());
			
			getWindow().setLayout(windowWidth , windowHeight);
		}
		else
		{
			getWindow().setLayout(Utils.convertDensityPixel(480, getContext()), Utils.convertDensityPixel(600, getContext()));

		}
		
		// Both helpers run only on phones and in this order, and setBarcodeTxtDim gets the same
		// params object that setFidatyCardImgBarcode has just resized.
		if(!CommonsBase.getInstance().isTablet())
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)barcodeImageBackground.getLayoutParams();
			setFidatyCardImgBarcode(lp);
			setBarcodeTxtDim(lp);
		}
		
		// Fetching first happens only when no points are cached and the barcode is null or empty.
		if (CommonsBase.getInstance().getFidatyCardsPoints() == null && (barcodeString == null || barcodeString.equals(""))){
			performGetFidatyCardsPoints();
		}
		else initGuiFromInfo();
		
		RemoteLogger.logSection("CARTA_FIDATY_DEMATERIALIZZATA","");
	}
	
	//set image barcode dimension and position for dynamic size
		private void setFidatyCardImgBarcode(RelativeLayout.LayoutParams lp)
		{
			// The factor is the width left after a 40dp margin, divided by the layout's fixed
			// width and capped at 1. For example, with a 700px window and 40dp as 80px, 620px
			// remain. An 800 by 400 background then scales by 0.775 to 620 by 310. The width is
			// set to the available width even when the factor is capped.
			double totalWidthForCard = windowWidth-Utils.convertDensityPixel(40, getContext());
			double propForCard = totalWidthForCard/lp.width;
			if(propForCard>1)propForCard=1;
			
			lp.width=toInt(totalWidthForCard);
			lp.height=toInt(lp.height*propForCard);
			
			barcodeImageBackground.setLayoutParams(lp);
		}

		//This method set dimension and position for barcodeTextView for dynamic size
		private void setBarcodeTxtDim(RelativeLayout.LayoutParams lp)
		{
			// lp already holds the new background width, so the factor is (windowWidth − 180dp) /
			// (windowWidth − 40dp), capped at 1; with the numbers above, 340 / 620 ≈ 0.55.
			double totalWidthForBarcode = windowWidth-Utils.convertDensityPixel(180, getContext());
			double propForBarcode = totalWidthForBarcode/lp.width;
					
			if(propForBarcode>1)propForBarcode=1;
			
			// getTextSize returns pixels, so the size is scaled, rounded, passed through
			// Utils.fromPxToDp and set in dip units.
			barcodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.fromPxToDp(toInt(barcodeTextView.getTextSize()*propForBarcode), getContext()));
			
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)barcodeTextView.getLayoutParams();
			
			// The barcode box shrinks by the same factor with a further 2dp off its width, and the
			// card number text is scaled the same way.
			rl.width=toInt(rl.width*propForBarcode)-Utils.convertDensityPixel(2, getContext());
			rl.height=toInt(rl.height*propForBarcode);
			barcodeTextView.setLayoutParams(rl);
			
			barcodeCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.fromPxToDp(toInt((barcodeCardNumber.getTextSize()*propForBarcode)), getContext()));
		}

	private void initGuiFromInfo() {
		
		// fall back to the selected card code
		if(barcodeString==null) {
			// Only null triggers the fallback; an empty string is kept.
			barcodeString = CommonsBase.getInstance().getSelectedCardCode(getContext());
		}
		
		// Keeps the first three and last two characters around eight asterisks, so the result is
		// always 13 long and the input needs at least three characters; 1234567890123 becomes
		// 123********23.
		String hiddenBarcodeString = barcodeString.substring(0, 3)
									+ "********"
									+ barcodeString.substring(barcodeString.length() - 2);
		
		barcodeCardNumber.setText(barcodeStringFormatter(hiddenBarcodeString));
		barcodeTextView.setText(generateBarcodeText().getCode()); // display barcode
		// Runs before the colour is set because it may fill in cardType.
		barcodeImageBackground.setImageDrawable(getBarcodeImageBackground());

		barcodeCardNumber.setTextColor(NCFCardViewModel.getColorFidatyCardBarcodeNumber(context, cardType));
	}
	
	//View operations:
	
	//this operation preparing for display barcode procedure. Basic use of 
	// barcode dependencies.
	
	private EAN13CodeBuilder generateBarcodeText() {
		// Barcode font set procedure:
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/eang000-244.ttf");
		// The font is loaded from assets on each call; the builder's code is text meant to be
		// drawn with that font.
		barcodeTextView.setTypeface(font);
		
		EAN13CodeBuilder bb = new EAN13CodeBuilder(barcodeString);
		
		return bb;
	}
	
	protected void performGetFidatyCardsPoints() {
		
		 showProgressAsync(); 
		 // On success the progress is hidden and the UI is built on the dialog's handler,
		 // because the callback may not run on the UI thread.
		 NetworkService.getInstance().getFidatyCardsPoints(CommonsBase.getInstance().getUser().getUrlSaldoPuntiCarte(), new NetworkServiceListener() {
			
			@Override
			public void getFidatyCardPointsPerformed(FidatyCardsPoints cardPoint) {
				CommonsBase.getInstance().setFidatyCardsPoints(cardPoint);
				hideProgressAsync();
				NCFVirtualCardBarcodeDialog.this.mHandler.post(new Runnable() {
					@Override
					public void run() {
						initGuiFromInfo();
					}});
				
			}
			
			@Override
			public void getFidatyCardPointsFailed(Throwable reason) {
				hideProgressAsync();
				// Both failure paths hide the progress and use the helpers that show a message and
				// close the dialog; when Utils.isConnected reports no connection, a network error
				// text replaces the service-unavailable one.
				if(!Utils.isConnected(getContext()))
					showUserDialogAsyncAndCloseDialog("Errore di rete");
				else
					showServiceNotAvailableDialogAsyncAndCloseDialog();
				
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				hideProgressAsync();
				showServiceNotAvailableDialogAsyncAndCloseDialog();
				
			}
		 }); 
	}
	
	private String barcodeStringFormatter(String cardNumber) {
		// Splits after the first and seventh characters, so 123********23 becomes 1 23**** ****23;
		// the input needs at least seven characters.
		String firstChank = cardNumber.substring(0, 1);
		String secondChank = cardNumber.substring(1, 7);
		String thirdChank = cardNumber.substring(7);
		return firstChank + " " + secondChank + " " + thirdChank;
	}
	
	private Drawable getBarcodeImageBackground() {
		
		// The lookup scans every card, so if several codes match, the last one's type wins; with
		// no match cardType stays -1 and is passed on as is.
		if(cardType < 0) {
			ArrayList<FidatyCard> cards = CommonsBase.getInstance().getUser().getElencoFidatiCards();
			for(FidatyCard fidatyCard : cards) {
				if(fidatyCard.getCardCode().equals(barcodeString)) {
					cardType = fidatyCard.getCardType();
				}
			}
		}
		return NCFCardViewModel.getSelectedFidatyCardBarcodeImage(context, cardType);
		
	}
	
	//this method return the value of the Double as a rounded int.
		public int toInt(double val){
			// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
			return (int)Math.round(val);
		}

}
