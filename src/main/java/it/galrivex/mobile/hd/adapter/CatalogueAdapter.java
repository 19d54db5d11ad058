/*
 * Supplies the rows of a catalogue list, each showing a catalogue's description and image, with
 * one position optionally highlighted. setRewardsCatalogueList and setSelectedPosition change
 * state and post a refresh through syncNotifyDataSetChanged, after which getView rebuilds the
 * visible rows. Images are looked up in the inherited mImageCache by URL, and loadImage is called
 * on a miss. recycleBitmaps frees every cached bitmap except the placeholder, then empties the
 * cache.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Catalogue;
import it.galrivex.mobile.utils.DLog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for the catalogues list<br>
 * This extends {@link CachedAdapter}
 * 
 */
public class CatalogueAdapter extends CachedAdapter
{
    /** The cached placeholder */
    private       Bitmap              mPlaceholder;

    private LayoutInflater inflater;
    
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int mSelectedPosition = -1;
    /** The list */
    private ArrayList<Catalogue> mCataloguesList;

    /**
     * Instantiates a new {@link CatalogueAdapter}
     */
    public CatalogueAdapter(Context context)
    {
        super(context);
        // The cast requires placeholder_img to be a bitmap drawable.
        mPlaceholder = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.placeholder_img)).getBitmap();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }

    @Override
    public int getCount()
    {
        // A list that was never set counts as empty, so no row is requested.
        return (mCataloguesList != null) ? mCataloguesList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return (mCataloguesList != null) ? mCataloguesList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Unlike getCount, this reads the list with no null check, so it relies on rows being
        // requested only while a list is set.
        final Catalogue catalogue = mCataloguesList.get(position);
        
        ViewHolder viewHolder;
        if (convertView == null){
        	convertView = inflater.inflate(R.layout.promo_sections_item, null);
        	viewHolder = new ViewHolder(convertView);
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Both branches set the background and text colour, so a recycled row that was highlighted
        // for another position is reset.
        if (position == mSelectedPosition) {
        	viewHolder.sectionItemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_promo_section_item_pressed));
        	viewHolder.sectionNameText.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
        	viewHolder.sectionItemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.promo_sections_item_selector));
        	viewHolder.sectionNameText.setTextColor(mContext.getResources().getColor(R.color.promo_sections_item_color_selector));
        }
        viewHolder.sectionCountLayout.setVisibility(View.GONE);
        viewHolder.sectionNameText.setText(catalogue.getDescription());
        // Catalogues of type "donazione" use a fixed icon instead of a URL image.
        if(catalogue.getType().equals("donazione")){
        	viewHolder.sectionImage.setImageResource(R.drawable.icona_donazione_scegli_punti);
        } else {
        	try
            {
                // Check in the imageCache
                Bitmap bitmap = mImageCache.get(catalogue.getUrlImage());
                // On a miss, loadImage gets the URL and this call leaves the image view as it is.
                if (bitmap != null)
                {
                	viewHolder.sectionImage.setImageBitmap(bitmap);
                }
                else
                {
                    // Load image
                    loadImage(catalogue.getUrlImage());
                }
            }
            catch (Exception e)
            { 
                // Image errors are ignored
            }
        }
        return convertView;
    }
    
    /**
     * Sets the RewardsCatalogueList
     */
    
    public void setRewardsCatalogueList(ArrayList<Catalogue> rewardsCataloguesList){
    	// The list is kept by reference, not copied, and the refresh runs later through the posted
    	// notification.
    	mCataloguesList = rewardsCataloguesList;
    	syncNotifyDataSetChanged();
    }

    @Override
    protected Bitmap getPlaceholder()
    {
        return mPlaceholder;
    }

    @Override
    public void recycleBitmaps()
    {
    	Collection <Bitmap> collection = mImageCache.values();
    	int recycled = 0;
    	for(Bitmap bitmap : collection){
    		// The placeholder is skipped because mPlaceholder still holds it and getPlaceholder
    		// still returns it. For example, three cached entries, one the placeholder and one
    		// already recycled, log "has recycled 1 image(s)".
    		if(bitmap != null && !bitmap.isRecycled() && bitmap != mPlaceholder){
    			recycled++;
    			bitmap.recycle();
    		}
    	}
    	DLog.hard(getClass().getSimpleName() + " has recycled " + recycled + " image(s).");
    	// Clearing drops the recycled bitmaps, so later lookups miss and call loadImage instead of
    	// returning them.
    	mImageCache.clear();
    }

	/**
	 * Pass -1 to clear the highlight.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		syncNotifyDataSetChanged();
	}
	
	class ViewHolder {
		@InjectView(R.id.section_name_text)	TextView sectionNameText;
		@InjectView(R.id.promo_sections_item_layout)	LinearLayout sectionItemLayout;
		@InjectView(R.id.section_image)	ImageView sectionImage;
		@InjectView(R.id.promo_section_count_layout)FrameLayout sectionCountLayout;
		
		public ViewHolder(View view) {super();ButterKnife.inject(this, view);}
	}
}
