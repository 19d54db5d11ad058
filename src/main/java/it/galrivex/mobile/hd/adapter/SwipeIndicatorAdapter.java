/*
 * Base adapter that mirrors its item count as a row of radio-button dots inside a supplied
 * LinearLayout. Subclasses supply the data methods. setUpSwipeIndicator rebuilds the dots from
 * getCount, and notifyDataSetChanged calls it so the row follows data changes. Each dot's id
 * equals its item position, so a dot can be checked by position. setSelectedIndicator and
 * clearAllSelections need a prior build, because the RadioGroup only exists after
 * setUpSwipeIndicator has run with a non-null container.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SpinnerAdapter;

import it.galrivex.mobile.utils.Utils;

public abstract class SwipeIndicatorAdapter extends BaseAdapter implements SpinnerAdapter {
	
	protected LinearLayout mSwipeContainer;
	protected Context mContext; 
	private RadioGroup mRadioGroup;
	/**
	 * -1 means no custom drawable, so the dots keep the default radio button look.
	 */
	protected int mSelectorResId=-1;
	
	public SwipeIndicatorAdapter (Context context,LinearLayout swipeIndicatorContainer){		
		mContext=context;	
		mSwipeContainer=swipeIndicatorContainer;
	}
	
	public SwipeIndicatorAdapter (Context context,LinearLayout swipeIndicatorContainer,int selectorId){
		mContext=context;
		mSwipeContainer=swipeIndicatorContainer;
		mSelectorResId=selectorId;
	}
	
	public void setSwipeIndicatorContainer(LinearLayout swipeIndicatorContainer){	
		mSwipeContainer=swipeIndicatorContainer;
	}
	
	public void setUpSwipeIndicator(){		
		if(mSwipeContainer!=null){
			// The checked id is read before the old group is discarded, so the selection survives
			// the rebuild. getCheckedRadioButtonId gives -1 when nothing is checked, and that
			// skips the restore below.
			int posChecked=-1;
			if(mRadioGroup!=null){
				posChecked=mRadioGroup.getCheckedRadioButtonId();
			}
			mSwipeContainer.removeAllViews();
			
			mRadioGroup=new RadioGroup(mContext);		
			mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);		
			
			//add one indicator per adapter item
			for(int i=0;i<getCount();i++){
				RadioButton b=new RadioButton(mContext);
				// Using the position as the view id is what lets setSelectedIndicator check a dot
				// directly by item position.
				b.setId(i);
				if(mSelectorResId!=-1){
					b.setButtonDrawable(mSelectorResId);
				}
				// Dots only show state; a tap on them must not change the selection.
				b.setClickable(false);
				LinearLayout.LayoutParams p=new RadioGroup.LayoutParams(Utils.convertDensityPixel(16,mContext),Utils.convertDensityPixel(16,mContext));
				p.setMargins(Utils.convertDensityPixel(4,mContext), 0, Utils.convertDensityPixel(4,mContext), 0);
				mRadioGroup.addView(b,p);
			}
			mSwipeContainer.addView(mRadioGroup);
			if(posChecked!=-1){
				setSelectedIndicator(posChecked);
			}
		}
	}
	
	public void setSelectedIndicator(int pos){
		mRadioGroup.check(pos);
	}
	
	public void clearAllSelections(){
		mRadioGroup.clearCheck();
	}
	
	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);
	
	@Override
	public abstract long getItemId(int position);
	
	@Override
	public abstract View getView(int position, View convertView,ViewGroup parent);

	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		setUpSwipeIndicator();
	}
	
	@Override
	public void notifyDataSetInvalidated(){
		super.notifyDataSetInvalidated();
	}
	
}
