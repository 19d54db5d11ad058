/*
 * Shows each reward as a list row with its description and a small image that is downloaded in the
 * background. getView reuses or inflates a row, tags the row's image view with the row's reward,
 * starts the download and fills in the description. The download callback posts back through a
 * shared Handler and applies the bitmap only if the image view's tag still holds the same reward.
 */
package it.galrivex.mobile.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.utils.DownloadUtils;

import java.util.List;

/**
 * This class is used to manage the <i>Galrivex a me</i> rewards view. 
 * It takes cares of filling the <code>ListView</code>, handling
 * the asynchronous download of the promo item images and rendering
 * the promo item description.
 *
 */

public class PdfPromoItemsListAdapter extends ArrayAdapter<Reward> {
    
	private LayoutInflater layoutInflater;
    private int layout;    
    /**
     * Bound to the looper of the thread that builds the adapter, so bitmaps are applied on that
     * thread.
     */
    private Handler handler;
    
    
    public PdfPromoItemsListAdapter(Context c, int rId, List<Reward> pis ) {
        super(c, rId, pis);
        layout = rId;
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
   }

  
    public View getView(int position, View v, ViewGroup parent) {

        final Reward p = getItem(position);
        if (v == null) {
            // Inflated without a parent; a recycled row skips this and keeps its old image until a
            // new one arrives.
            v = layoutInflater.inflate(layout, null);
        }

        final View updateView = v;

        DownloadUtils.ImageDownloadListener downloadImageListener = new DownloadUtils.ImageDownloadListener(){
        	public void onDownloadCompleted(final Bitmap image, final boolean fromCache, ImageView iv) {
               
        		handler.post(new Runnable() {
        			
        			public void run() {
        				ImageView img = (ImageView) updateView.findViewById(R.id.promoItemImage);
        				// The row may have been recycled for another reward while the download
        				// ran, so a late bitmap for a reward no longer shown is dropped.
        				if (img.getTag() != p)
        					return;
                        img.setImageBitmap(image);
                        // Only a result not flagged as cached refreshes the list, so a cached
                        // result does not start another round of getView calls.
                        if (!fromCache)
                            notifyDataSetChanged();
        				
        			}
        		});
        		
        	}
        	public void onProgress(int progress, int file_size) {
        		
        	}

			@Override
			public void onError(Exception e) {
				
			}
        	};
        
       // The tag is set before the request starts, so the callback's check compares against the
       // reward currently in this row.
       v.findViewById(R.id.promoItemImage).setTag(p);
       DownloadUtils.DownloadImageFile(p.getSmallImg(), downloadImageListener);
       
       TextView txt = (TextView) v.findViewById(R.id.promoItemDescription);
       txt.setText(p.getDescription());
       
       return v;
        
    }
}
