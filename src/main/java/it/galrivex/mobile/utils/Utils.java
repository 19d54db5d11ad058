package it.galrivex.mobile.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.model.ConfigItem;
import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.MD5;
import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.model.Wish;
import it.galrivex.mobile.model.WishList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Instanza dell'oggetto
	 */
	private static Utils _instance;

	/**
	 * Ritorna l'istanza se la classe
	 * @return
	 */
	public static Utils getInstance(){

		// Lazy creation is not synchronized; two threads could each build an instance, which is
		// harmless since Utils has no instance state.
		if(_instance == null){
			_instance = new Utils();
		}

		return _instance;
	}

	/**
	 * Costruttore privato
	 */
	private Utils(){

	}

	/**
	 * Date strutturate gg/mm/aaaa
	 */
    private static SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Date strutturate aaaa-mm-gg
	 */
    private static SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Date strutturate gg-mm-aaaa
	 */
    private static SimpleDateFormat df3 = new SimpleDateFormat("dd-MM-yyyy");
    
	/**
	 * Date strutturate EEE - dd MMM yyyy
	 */
    private static SimpleDateFormat df4 = new SimpleDateFormat("EEE - dd MMM yyyy", Locale.ITALIAN);
    
    /**
     * Date strutturate dd.MM.yyyy HH:mm:ss:SSS Z
     */
    private static SimpleDateFormat dfTimestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS Z");
    
    // formattato con data per GMT+1
    private static SimpleDateFormat dfTimestamp1900 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS Z", Locale.ITALIAN);
    
    /**
     * Variabile per attivare o disattivare il logging 
     * delle exception.
     * 
     * Se posta a FALSE disattiva tutti i logging
     * delle eccezioni.
     */
    	private final static boolean LOG_EXCEPTION_ENABLED = false;
    
    /**
     * Variabile per attivare o disattivare la codifica Base64.
     */
	public static final boolean BASE64_ENABLED = true;

	/**
	 * Ritorna il timestamp del 1 gennaio 1900 formattato con il fuso orario di Roma.
	 * @return
	 */
	public static String getFirstJanuary1900() {
		// These shared SimpleDateFormat fields are not thread-safe, and this one is reconfigured
		// on every call.
		dfTimestamp1900.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
		dfTimestamp1900.setCalendar(new GregorianCalendar());
		// Deprecated Date(year-1900, month, day): (0, 0, 1) is 1 January 1900, midnight in the
		// device default zone, then printed in Rome time.
		return dfTimestamp1900.format(new Date(0, 0, 1));
	}

	/**
	 * Sostituisce le sequenze "\n" testuali con veri a capo.
	 * @param string
	 * @return
	 */
	public static String fixStringWithNewLines(String string) {
		// The regex \\n matches a backslash followed by n, so the two characters "\n" become one
		// newline.
		return string.replaceAll("\\\\n", "\n");
	}

	/**
	 * Cancella un file o una directory con tutto il suo contenuto.
	 * @param file
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			// listFiles() returns null if the directory cannot be read, and this loop would then
			// throw.
			for (File child : file.listFiles()) {
				deleteRecursively(child);
			}
		}
		// Children are deleted first because File.delete() fails on a non-empty directory;
		// failures are not reported.
		file.delete();
	}

	public static boolean isTablet(Context context) {
		// True for LARGE and XLARGE screens, since the size constants grow with screen size.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Legge tutto lo stream in UTF-8 e lo restituisce come stringa; lo stream viene chiuso.
	 * @param is
	 * @return stringa vuota se lo stream e' null
	 * @throws IOException
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// Only the input stream is closed, in finally, so it is closed even if reading
				// fails.
				is.close();
			}
			return writer.toString();
		}
		return "";
	}

	public static String FormatDate(int searchDateDay, int searchDateMonth, int searchDateYear) {
		// A day of 0 means no date was chosen and gives an empty string.
		if (searchDateDay == 0) {
			return "";
		}
		// Builds e.g. "5/3/2024", which the lenient parser reads as 05-03-2024.
		return FormatDate(searchDateDay + "/" + searchDateMonth + "/" + searchDateYear);
	}

	/**
	 * Formatta una data come "giorno - dd MMM yyyy".
	 * @param data
	 * @param mode 1 se la data e' gg-mm-aaaa, altrimenti aaaa-mm-gg
	 * @return
	 */
	public static String FormatDateTab(String data, int mode) {
		String strOutput = "";
		if (data.length() > 0) {
			try {
				Date dDate;
				if (mode == 1) {
					dDate = df3.parse(data);
				} else {
					dDate = df2.parse(data);
				}
				// On a parse error an empty string is returned.
				strOutput = df4.format(dDate);
			} catch (ParseException e) {
				return strOutput;
			}
			String[] arr = strOutput.split(" - ");
			// se il giorno della settimana e' numerico lo converte nel nome
			if (arr[0].length() < 3) {
				// Turns a numeric weekday 1..7, with 1 = Sunday as in Calendar, into the Italian
				// name; other numbers give "".
				arr[0] = switchDateToString(Integer.parseInt(arr[0]));
			}
			strOutput = arr[0] + " - " + arr[1];
		}
		return strOutput;
	}

	private static String switchDateToString(int parseInt) {
		String result = "";
		switch (parseInt) {
		case 1:
			result = "Domenica";
			break;
		case 2:
			result = "Luned\u00ec";
			break;
		case 3:
			result = "Marted\u00ec";
			break;
		case 4:
			result = "Mercoled\u00ec";
			break;
		case 5:
			result = "Gioved\u00ec";
			break;
		case 6:
			result = "Venerd\u00ec";
			break;
		case 7:
			result = "Sabato";
			break;
		default:
			break;
		}
		return result;
	}

	public static String FormatDateYMD(int searchDateDay, int searchDateMonth, int searchDateYear) {
		return FormatDateYMD(searchDateDay + "/" + searchDateMonth + "/" + searchDateYear);
	}

	public static String FormatDateYMD(String date) {
		String strOutput = "";
		try {
			Date dDate = df1.parse(date);
			strOutput = df2.format(dDate);
		} catch (ParseException e) {
		}
		return strOutput;
	}

	public static String FormatDate(String date) {
		String strOutput = "";
		try {
			Date dDate = df1.parse(date);
			strOutput = df3.format(dDate);
		} catch (ParseException e) {
		}
		return strOutput;
	}

	public static Date dateFromString(String date) {
		try {
			// Returns null on bad input, so callers must check.
			return df1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date getLastModified(File file) {
		Date lastModified = null;
		if (file != null && file.exists()) {
			lastModified = new Date(file.lastModified());
		}
		return lastModified;
	}

	public static String getTimestampFromDate(Date date) {
		return dfTimestamp.format(date);
	}

	public static Date getDateFromTimestamp(String string) {
		try {
			return dfTimestamp.parse(string);
		} catch (Exception e) {
			e.printStackTrace();
			// Bad input falls back to the current time instead of failing, so a wrong value can
			// look valid.
			return new Date();
		}
	}

	/**
	 * Formatta il periodo di una promozione, ad es. "Dal 1 marzo al 15 aprile".
	 * @param start data di inizio (gg-mm-aaaa o aaaa-mm-gg)
	 * @param end data di fine nello stesso formato
	 * @param mode 1 per andare a capo prima di "al" quando i mesi sono diversi
	 * @return
	 * @throws Exception
	 */
	public static String formatPromoPeriod(String start, String end, int mode) throws Exception {
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.ITALY);
		GregorianCalendar startDate = new GregorianCalendar();
		GregorianCalendar endDate = new GregorianCalendar();
		StringBuilder fmtPeriod = new StringBuilder();
		SimpleDateFormat srcDateFormat;
		// A dash at index 2 means "dd-MM-yyyy", e.g. "01-03-2024"; anything else is read as
		// "yyyy-MM-dd".
		if (start.indexOf("-") == 2) {
			srcDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		} else {
			srcDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}
		fmtPeriod.append("Dal ");
		if (mode == 1) {
			startDate.setTime(srcDateFormat.parse(start));
			endDate.setTime(srcDateFormat.parse(end));
			fmtPeriod.append(startDate.get(Calendar.DAY_OF_MONTH));
			fmtPeriod.append(" ");
			// Month names are compared by index, so the same month in different years counts as
			// equal. Example output: "Dal 1 al 15 marzo", or with months differing "Dal 28
			// febbraio\nal 10 marzo".
			if (dfs.getMonths()[startDate.get(Calendar.MONTH)].equals(dfs.getMonths()[endDate.get(Calendar.MONTH)])) {
				fmtPeriod.append("al");
			} else {
				// Always true here, since the names already differ.
				if (startDate.get(Calendar.MONTH) != endDate.get(Calendar.MONTH)) {
					fmtPeriod.append(dfs.getMonths()[startDate.get(Calendar.MONTH)]);
				}
				fmtPeriod.append("\nal");
			}
		} else {
			startDate.setTime(srcDateFormat.parse(start));
			endDate.setTime(srcDateFormat.parse(end));
			fmtPeriod.append(startDate.get(Calendar.DAY_OF_MONTH));
			fmtPeriod.append(" ");
			if (startDate.get(Calendar.MONTH) != endDate.get(Calendar.MONTH)) {
				fmtPeriod.append(dfs.getMonths()[startDate.get(Calendar.MONTH)]).append(" ");
			}
			fmtPeriod.append("al");
		}
		fmtPeriod.append(" ");
		fmtPeriod.append(endDate.get(Calendar.DAY_OF_MONTH));
		fmtPeriod.append(" ");
		fmtPeriod.append(dfs.getMonths()[endDate.get(Calendar.MONTH)]);
		return fmtPeriod.toString();
	}

	public static String formatFooterLastUpdate() {
		return CommonsBase.getInstance().getMessaggioPromoScadenza();
	}

	public static String formatStoreNameForHeader(String storeName) {
		if (storeName != null) {
			// Throws on an empty name because substring(0, 1) needs at least one character.
			String storeDescription = storeName.substring(0, 1).toUpperCase() + storeName.substring(1).toLowerCase();
			return "di " + storeDescription;
		}
		return "";
	}

	public static ArrayList<String> getImageUrlArrayFromConfigList(ConfigList configList) {
		ArrayList<String> imageUrlArray = new ArrayList<String>();
		if (configList != null) {
			for (ConfigItem configItem : configList.getConfigList()) {
				imageUrlArray.add(configItem.getIcon1());
			}
		}
		return imageUrlArray;
	}
	
	public static final String getAppVersion(Context ctx){
		try
		{
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		// Returned when the package cannot be found.
		return "Version Unknown";
	}

    public static final String getUserAgentString(Context ctx) {
    	 
        String appname="Galrivex";
        String appversion="";
        try {
            appname = ctx.getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0).applicationInfo
                        .loadLabel(ctx.getPackageManager()).toString();
            
            // Labels without "HD" get " mobile", so the server can tell the two app variants
            // apart.
            if (!appname.contains("HD")) {
	            appname += " mobile";
            }
            DLog.hard("App name: " +appname);
        } catch (PackageManager.NameNotFoundException e2) {
        }
        
        try
        {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appversion = Integer.toString(packageInfo.versionCode);
        }
        catch (Exception e)
        {
        }
             
        String device = android.os.Build.MODEL;
        String osversion = android.os.Build.VERSION.RELEASE;
        String locale = Locale.getDefault().toString();
        
        // Example: "Galrivex mobile 42 (Nexus 5; Android 6.0; it_IT) GCM_SUPPORTED". The version
        // here is versionCode, not versionName.
        return appname + " " + appversion + " ("
                + device + "; Android " + osversion + "; " + locale + ") GCM_SUPPORTED";
 
    }

    public static final boolean isConnected(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network may be any type; null means no connection at all.
        android.net.NetworkInfo wifi = connMgr.getActiveNetworkInfo();
        boolean isConnected = (wifi != null && wifi.getState()
                                == android.net.NetworkInfo.State.CONNECTED);
        return isConnected;
    }

	public static final boolean equalsMD5(MD5 object1, MD5 object2) {
		
		byte [] array1 = object1.getMD5(); 
		byte [] array2 = object2.getMD5();
		
		return Arrays.equals(array1, array2);
	}
	 
    public static boolean isForeground(Context context)
    {
    	boolean isInFront = false;
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// getRunningAppProcesses() can return null, which would throw here.
    	List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
    	for (ActivityManager.RunningAppProcessInfo proc : list)
    	{
    		if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
    		{
    			for (int i = 0; i < proc.pkgList.length && !isInFront; i++)
    			{
    				// Package name is hard-coded; a build with another application id always
    				// returns false.
    				if (proc.pkgList[i].equals("it.galrivex.mobile")) 	{
    					isInFront = true;
    				}
    			}
    		}
    	}
    	return isInFront;
    }

    
    /**
     * One day in ms is 86,400,000, which fits in an int; multiplying by 31L makes the product long
     * and so avoids int overflow.
     */
    private static final int A_DAY = 1000 * 60 * 60 * 24;
	public static void clearCache(final File cacheDir) {
		
		// Runs on a background thread so file I/O stays off the caller; it is fire-and-forget with
		// no completion signal.
		Thread t = new Thread()
	    {
	        public void run()
	        {
	        	if (cacheDir != null && cacheDir.isDirectory()) {
					// list() can return null for an unreadable directory, and the loop would then
					// throw on the thread.
					String[] files = cacheDir.list();
					long now = System.currentTimeMillis();		
					int count = 0;
					for (String file : files) { 
			    		try {
							File f = new File (cacheDir, file);
							long lastModified = f.lastModified();
							// Files older than 31 days are deleted. The counter and log count
							// attempts, since delete() results are ignored.
							if(now - lastModified > A_DAY * 31L){
								f.delete();
								DLog.hard("Deleting from cache: " +file);	
								count++;
							}
						} catch (Exception e) { //Skip
				    	} 
		    		}
					DLog.hard("Deleted " +count +" file(s) from cache");
	        	}
	        }
	    };     
	    t.start();
	}
    
	 /**
	  * Metodo di utilità per estrarre i PremioBase all'interno di una WishList
	  * e inserirli in uno oggetto Rewards.
	  * @param wishes oggetto wishlist di cui estrapolare i PremioBase.
	  * @return oggetto rewards con i soli PremioBase.
	  */
	 public static Rewards getRewardsFromWishes(WishList wishes) {
			Rewards rewards = new Rewards();
			List<Wish> l = wishes.getList();
			for(Wish w : l){
				rewards.getList().add(w.getReward());
			}
			return rewards;
		}
	 

	 /**
	 * Converte dal formato DIP (density-independent pixel) in PX.
	 * @param dip
	 * @param context
	 * @return
	 */
    public static int convertDensityPixel(int dip, Context context) {
    	// Example: 480 dp at density 2.0 gives 960 px, rounded to the nearest pixel.
    	return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
    
    /**
	 * Converte dal formato DIP (density-independent pixel) in PX.
	 * @param dip
	 * @param context
	 * @return
	 */
    public static int convertDensityPixel(float dip, Context context) {
    	return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
    
    /**
     * Converte un valore in px in un valore in dp
     * 
     * @param px
     * @param context
     * @return
     */
    public static int fromPxToDp(int px, Context context) {
    	// Example: 300 px at density 1.5 gives 200 dp.
    	return Math.round(px / context.getResources().getDisplayMetrics().density);
	}
	 
	 /**
	  * Moltiplica i valori dei campi di un rettangolo per un valore passato
	  * @param rect
	  * @param mul
	  */
	 public static void multiplyRect(Rect rect, float mul) {
		rect.left = Math.round(rect.left * mul);
		rect.top = Math.round(rect.top * mul);
		rect.right = Math.round(rect.right * mul);	
		rect.bottom = Math.round(rect.bottom * mul);				
	}
	 
	/**
	 * Metodo per mostrare un messaggio di alert all'utente.
	 * La chiamata e' asincrona.
	 * @param activity activity sopra la quale viene mostrato il messaggio.
	 * @param message messaggio visualizzato sopra l'alert.
	 */
	public static void messageAlertAsync(final Activity activity, final String message) {

		// Safe to call from any thread; the dialog is built on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				messageAlert(activity, message);
			}
		});
	}
	
	/**
	 * Metodo per mostrare un messaggio di alert all'utente.
	 * @param context Context sopra il quale viene mostrato il messaggio.
	 * @param message messaggio visualizzato sopra l'alert.
	 */
	public static void messageAlert(final Context context, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(context));
		// Not cancelable, so only "Ok" closes the dialog.
		builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
     * metodo per l'aggiunta del padding per i testi della promo
     *  e il ridimensionamento in modo tale che il testo
     *  rientri nell'area apposita
     * @param promoPerc textView da dimensionare
     * @param xOrigin
     * @param yOrigin
     * @param height altezza in percentuale
     * @param width larghezza in percentuale
     * @param mContext context di riferimento
     */
    public static void addPaddingTextPromo(TextView promoPerc, String xOrigin, String yOrigin, String height, String width, Context mContext){
    	// Needs a laid-out view; before layout, width and height are 0 and every padding and size
    	// works out to 0.
    	int widthTxt = promoPerc.getWidth();
  		int heightTxt = promoPerc.getHeight();
  		
  		// Origin, height and width are percentages of the view, e.g. x=10 on 200 px gives left 20.
  		int left = (int)(widthTxt * (Double.parseDouble(xOrigin) / 100f));
  		int top = (int)(heightTxt * (Double.parseDouble(yOrigin) / 100f));
  		// Bottom and right padding are what remains after the origin plus the box size; a box
  		// larger than 100% gives negative padding.
  		int bottom = (int)(heightTxt - (top + heightTxt * (Double.parseDouble(height) / 100f)));
  		int right = (int)(widthTxt - (left + widthTxt * (Double.parseDouble(width) / 100f)));
  		
  		DLog.i("padding", "left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
  		
  		promoPerc.setPadding(left, top, right, bottom);
  		
  		// si puo usare l'oggetto TextPaint o direttamente il textView perche' hanno una classe comune che contiene il font da usare: TextAppearanceSpan 
  		TextPaint paint = promoPerc.getPaint();
  		float scale = mContext.getResources().getDisplayMetrics().density;
  		
  		double heightTxtMax = heightTxt * (Double.parseDouble(height) / 100f);
  		float heightLayout = 0;
  		int sizeFont = 1;

  		// aumenta la dimensione del font (in sp) finche' il testo non raggiunge l'altezza massima
  		while(heightLayout < heightTxtMax){
  			
  			// The size is set in pixels as sp times density for measuring, which matches
  			// setTextSize(SP) only when the font scale is 1.
  			paint.setTextSize(sizeFont * scale);
  			
  			StaticLayout sl = new StaticLayout(promoPerc.getText(), paint, (int)(widthTxt * (Double.parseDouble(width) / 100f)), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
  			
  			heightLayout = sl.getHeight();

  			sizeFont++;
  		}
  		// dimensione dell'ultimo tentativo
  		promoPerc.setTextSize(TypedValue.COMPLEX_UNIT_SP,  (float) (sizeFont - 1));
    }
	
    
    
	public static String AddThousandsSeparator(int numero){	
	
		// Italian format uses a dot for thousands: 1234567 gives "1.234.567".
		return NumberFormat.getNumberInstance(Locale.ITALY).format(numero);
		
	}
    
    
    public static boolean isEmailValid(String mail) {
    	
		String regexEmail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(regexEmail);
		Matcher matcher = pattern.matcher(mail);
		return matcher.find();
	}
    
    public static String formatDayAndMonth(Date date) {
    	String newFormat="dd MMMM";
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(newFormat); 
        
        return DATE_FORMAT.format(date);
    }
    
    public static boolean hasText(String txt) {
    	return txt!=null && txt.length()>0;
    }	
    
	/**
	 * Cancella tutti i cookie dal webview.
	 * 
	 * @param context
	 */
	public static void clearCookies(Context context)
	{
	     CookieSyncManager.createInstance(context);
	     CookieManager cookieManager = CookieManager.getInstance();
	     cookieManager.removeAllCookie();
	}
	
	/**
	 * Metodo che fornisce la rappresentazione di un int in formato BigDecimal.
	 * @param value
	 * @return
	 */
	public static BigDecimal convertFromIntToBigDecimal(int value) {
		return new BigDecimal(value);
	}
	
	/**
	 * Metodo che fornisce la rappresentazione di un double in formato BigDecimal.
	 * @param value
	 * @return
	 */
	public static BigDecimal convertFromDoubleToBigDecimal(double value) {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 is not exactly 0.1 and
		// multiple checks on such values can fail.
		return new BigDecimal(value);
	}
	
	public static boolean isMultipleOf(BigDecimal multipleTocheck, BigDecimal baseValue) {
		boolean result = true;
		// Equal values count as a multiple at once. A zero base value with a different number
		// throws ArithmeticException, which is caught and gives false.
		if(multipleTocheck.compareTo(baseValue)!=0) {
			try {
			    // lancia ArithmeticException se la divisione non e' intera
			    multipleTocheck.divide(baseValue, 0, RoundingMode.UNNECESSARY);
			} catch (ArithmeticException e) {
				result=false;
				
			}
		}
		return result;
	}
	
	/**
	 * Metodo che restituisce la stringa contenuta in un bundle in modo, che funzioni anche nelle versioni precedenti all'API 12.
	 * @param key
	 * @param defaultValue
	 * @return Il valore associato alla chiave <i>key</i> oppure, se questo non esiste allora <i>defaultValue</i>.
	 */
	@SuppressLint("NewApi")
	public static String getStringFromBundle(Bundle bundle, String key, String defaultValue) {
		String value;
		// Bundle.getString(key, default) is only available from API 12, so older devices fall back
		// by hand.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			value = bundle.getString(key);
			if(value==null) {
				value = defaultValue;
			}
		} else {
			// The default is used only when the key is missing or maps to null.
			value = bundle.getString(key, defaultValue);
		}
		return value;
	}

}
