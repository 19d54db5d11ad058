/*
 * Gallery variant that reports every down event as handled. It turns a single tap into an item
 * click only when the tap lands inside the bounds of the currently selected child.
 */
package it.galrivex.mobile.hd.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class SinglePageGallery extends SinglePageGalleryClickable{
    
	public SinglePageGallery(Context context) {
		super(context);
	}

	public SinglePageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SinglePageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		 return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e){
		super.onSingleTapUp(e);	
		AdapterView.OnItemClickListener l=this.getOnItemClickListener();
		View v=getSelectedView();
		float rawX=e.getX();
		float rawY=e.getY();
		
		// fire the item click only when the tap falls inside the selected view
		if(v!=null&&l!=null&&rawX>=v.getLeft()&& rawX<=v.getRight()
				&&rawY>=v.getTop()&&rawY<=v.getBottom()){
			// The selected position is passed as both position and id, so listeners get no
			// separate adapter id.
			int pos=getSelectedItemPosition();
			l.onItemClick(this, v, pos, pos);
		}
		return true;
	}
}
