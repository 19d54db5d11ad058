package it.galrivex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import it.galrivex.mobile.common.CommonsBase;

/**
 * This helper save the favourite card in sharedPreferences.
 * 
 */
public class FidatyCardHelper
{
	private static FidatyCardHelper instance;
	private SharedPreferences prefs;

	/** The code of the favourite card. */
	private String favouriteCardCode;
	
	/** The type of the favourite card. */
	private String favouriteCardType;

	/** The position in the arrayList of the favourite card. */
	private int favouriteCardPosition;

	public static final String PREFS_NAME = "fidatycardhelper";

	public static final String PREFS_FAVOURITECARD = "favouritecard";
	
	public static final String PREFS_TYPECARD = "typecard";

	public static final String PREFS_POSITIONCARD = "positioncard";

	/**
	 * Holds on to the first context given; pass the application context to avoid keeping an
	 * activity.
	 */
	public static FidatyCardHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new FidatyCardHelper(context);
		}
		return instance;
	}

	private FidatyCardHelper(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Get the code of the favourite card in case the favourite card was initialized before, or give the first card value.
	 * 
	 * @return
	 */
	public String getFavouriteCardCode()
	{
		if (favouriteCardCode == null)
		{
			// With no stored code the default is the first loaded card's id, so this needs at
			// least one card loaded or it throws.
			favouriteCardCode = prefs.getString(PREFS_FAVOURITECARD, null);
			if (favouriteCardCode == null)
			{
				favouriteCardCode = CommonsBase.getInstance().getFidatyCardsPoints().getFidatyCardPoints().get(0).getCardId();
			}
		}
		return favouriteCardCode;
	}
	
	/**
	 * Get the type of the favourite card in case the favourite card was initialized before, or null.
	 * 
	 * @return
	 */
	public String getCardType()
	{
		if (favouriteCardType == null)
		{			
			// Cached after the first read, but a null type is read again from preferences each
			// call.
			favouriteCardType = prefs.getString(PREFS_TYPECARD, null);
		}
		return favouriteCardType;
	}

	/**
	 * Get the position inside the arrayList of the favouriteCard.
	 * @return
	 */
	public int getCardPosition()
	{
		// Always read from preferences, so the field value is only a copy.
		favouriteCardPosition = prefs.getInt(PREFS_POSITIONCARD, 0);
		return favouriteCardPosition;
	}

	/**
	 * Set a new favourite card data.
	 * @param cardPosition
	 * @param cardCode
	 * @param cardType
	 */
	public void setFavouriteCardCode(int cardPosition, String cardCode, String cardType)
	{
		favouriteCardCode = cardCode;
		favouriteCardPosition = cardPosition;
		favouriteCardType = cardType;
		SharedPreferences.Editor editor = prefs.edit();
		// Each put commits separately, so a crash between commits can leave the three values out
		// of step.
		editor.putString(PREFS_FAVOURITECARD, cardCode).commit();
		editor.putInt(PREFS_POSITIONCARD, cardPosition).commit();
		editor.putString(PREFS_TYPECARD, cardType).commit();
	}
	
	/**
	 * Clear Preferences when user is logging out.
	 */
	public void clearSharedPreferences(){
		favouriteCardCode= null;
		favouriteCardPosition = 0;
		favouriteCardType = null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(PREFS_FAVOURITECARD).commit();
		editor.remove(PREFS_POSITIONCARD).commit();
		editor.remove(PREFS_TYPECARD).commit();
	}
}
