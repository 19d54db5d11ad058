package it.galrivex.mobile.hd.adapter.model;

import android.content.Context;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.AlertFlyer;
import it.galrivex.mobile.model.AlertPromoStore;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.model.RewardAlert;
import it.galrivex.mobile.model.StoreAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Alerts list Item model
 * 
 */
public class AlertItem {
	private Object mItem;
	private Context mContext;
	private boolean mRead;
	
	public AlertItem(Context cx,Object item){
		mContext=cx;
		mItem=item;
	}
	
	/**
	 * Gets the specific alert instance
	 * @return
	 */
	public Object getItemInstance(){
		return mItem;
	}
	
	/**
	 * Gets the icon representing the specific model item
	 * @return
	 */
	public int getIcon(){
		return mItem instanceof AlertPromoStore ? R.drawable.ico_promozioni :
			   mItem instanceof StoreAlert ? R.drawable.ico_fragolina :
			   mItem instanceof AlertFlyer ? R.drawable.pdf_icon :
				   mItem instanceof RewardAlert ? R.drawable.icona_lista_desideri :
			   -1;
	}
	
	/**
	 * Gets the description of the alert item
	 * @return
	 */
	public String getWhat(){
		String ret=null;
		if(mItem instanceof AlertPromoStore){
			ret=mContext.getString(R.string.offers_for_you);
		}else if(mItem instanceof StoreAlert){
			String date=((StoreAlert)mItem).getTimeTableDate();
			ret=formatDate(date);
		}else if(mItem instanceof AlertFlyer){
			ret=mContext.getString(R.string.new_handbill_for_you);
		}else if(mItem instanceof RewardAlert){
			ret=((RewardAlert)mItem).getDescrizione();
		}
		return ret;
	}
	
	/**
	 * Gets a text naming the store where the promotion takes place
	 * or the store which the message is referred to.
	 * In case of flyer the store the flyer belongs to
	 * @return
	 */
	public String getWhere(){
		String ret=null;
		if(mItem instanceof AlertPromoStore){
			ret=mContext.getString(R.string.in_the_store_in)+" "+((AlertPromoStore)mItem).getDescrizione();
		}else if(mItem instanceof StoreAlert){
			ret=mContext.getString(R.string.extra_opening)+" "+((StoreAlert)mItem).getDescrizione();			
		}else if(mItem instanceof AlertFlyer){
			ret=mContext.getString(R.string.of_the_store_in)+" "+((AlertFlyer)mItem).getDescrizioneNegozio();
		}
		return ret;
	}
	
	/**
	 * Gets store name related to the alert
	 * @return
	 */
	public String getStoreName(){
		String ret=null;
		if(mItem instanceof AlertPromoStore){
			ret=((AlertPromoStore)mItem).getDescrizione();
		}else if(mItem instanceof StoreAlert){
			ret=((StoreAlert)mItem).getDescrizione();
		}else if(mItem instanceof AlertFlyer){
			ret=((AlertFlyer)mItem).getDescrizioneNegozio();
		}
		return ret;
	}

	/**
	 * Gets the link to the alert detail
	 * @return
	 */
	public String getItemUrl(){
		String ret=null;
		if(mItem instanceof AlertPromoStore){
			ret=((AlertPromoStore)mItem).getUrl();
		}else if(mItem instanceof StoreAlert){
			ret=((StoreAlert)mItem).getUrlDettaglioNegozio();
		}else if(mItem instanceof PromoItem){
			ret=null;
		}
		return ret;
	}
	
	/**
	 * The url of the associated pdf file if any
	 * @return
	 */
	public String getPdfUrl(){
		String ret=null;
		if(mItem instanceof AlertPromoStore){
			ret=null;
		}else if(mItem instanceof StoreAlert){
			ret=null;
		}else if(mItem instanceof PromoItem){
			ret=((AlertFlyer)mItem).getUrlPdf();
		}
		return ret;
	}
	
	/**
	 * The associated thumbnail related to alerts with PDF files,
	 * or the small image of a reward alert
	 * @return
	 */
	public String getThumbUrl(){
		String ret=null;
		if(mItem instanceof AlertPromoStore){
			ret=null;
		}else if(mItem instanceof StoreAlert){
			ret=null;
		}else if(mItem instanceof PromoItem){
			ret=((AlertFlyer)mItem).getUrlThumbnail();
		}else if(mItem instanceof RewardAlert){
			ret=((RewardAlert)mItem).getSmallImg();
		}
		return ret;
	}
	
	/**
	 * Internal method to format a date as "weekday day/month"
	 * @return
	 */
	private String formatDate(String date){
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar cal=(GregorianCalendar)GregorianCalendar.getInstance();
		try {
			Date dt=df.parse(date);
			cal.setTime(dt);
		} catch (ParseException e) {			
		}
		
		String ret; 
		int d= cal.get(Calendar.DAY_OF_WEEK);
		String weekday="";
		switch(d){
		case Calendar.MONDAY:
			weekday=mContext.getString(R.string.monday);
			break;		
		case Calendar.TUESDAY:
			weekday=mContext.getString(R.string.tuesday);
			break;
			
		case Calendar.WEDNESDAY:
			weekday=mContext.getString(R.string.wednesday);
			break;
			
		case Calendar.THURSDAY:
			weekday=mContext.getString(R.string.thursday);
			break;
		
		case Calendar.FRIDAY:
			weekday=mContext.getString(R.string.friday);
			break;
			
		case Calendar.SATURDAY:
			weekday=mContext.getString(R.string.saturday);
			break;
			
		case Calendar.SUNDAY:
			weekday=mContext.getString(R.string.sunday);
			break;
		}
		int day=cal.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, so one is added to get 1..12.
		int month=cal.get(Calendar.MONTH)+1;
		ret=weekday+" "+day+"/"+month;
		return ret;
	}
	
	public boolean isRead(){
		return mRead;
	}
	
	public void setRead(boolean isRead){
		mRead=isRead;
	}
}
