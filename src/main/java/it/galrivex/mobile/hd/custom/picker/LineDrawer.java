/*
 * Draws a single straight line from (startX, startY) to (endX, endY) in local pixels on every
 * onDraw pass; nothing changes these points after construction.
 */
package it.galrivex.mobile.hd.custom.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LineDrawer extends View {

	private Paint paint = null;
	private int startX=0;
	private int startY=0;
	private int endX=0;
	private int endY=0;
	 
	
	
	/**
	 * Every coordinate stays 0 here, giving a black segment of zero length.
	 */
	public LineDrawer(Context context) {
		super(context);
		
		paint = new Paint();
		paint.setColor(Color.BLACK);
		
	}
	
	public LineDrawer(Context context, int x, int y, int x2, int y2) {
		super(context);
		paint = new Paint();
		startX=x;
		startY=y;
		endX=x2;
		endY=y2;	
		
		paint.setColor(Color.BLUE);
		
		
	}
    
     
    @Override
    public void onDraw(Canvas canvas) {
         canvas.drawLine(startX,startY,endX,endY, paint);
          
    }
}
