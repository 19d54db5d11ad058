/*
 * Binds PromoSections to promo_sections_item rows, each showing a section icon, the section's
 * description, its promo item count in a yellow box, and a highlight for one selected row. Views
 * are reused through a ViewHolder kept as the view tag and filled by ButterKnife. Section names
 * and icon URLs come from the section id through the Commons singleton. loadLocalImage decodes the
 * app-private icon file into mImageCache on a background thread, and performGetImage downloads it
 * once per URL. Both paths redraw the list through syncNotifyDataSetChanged.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.PromoSection;
import it.galrivex.mobile.model.PromoSections;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class PromoSectionsAdapter extends CommonAdapter {

    private PromoSections       mPromoSections;
    /**
     * Icon URLs already requested. It is never cleared, so each URL is downloaded at most once per
     * adapter, even after recycleBitmaps.
     */
    private ArrayList<String>   requestedUrl   = new ArrayList<String>();
    private HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
    /**
     * Put under a file name by the failure callbacks when no bitmap is cached for that name.
     */
    private Bitmap              mPlaceholder;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int mSelectedPosition = -1;

    public PromoSectionsAdapter(Context context) {
        super(context);
    }

    public void setPromoSections(PromoSections promoSections) {
        mPromoSections = promoSections;
        syncNotifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPromoSections != null ? mPromoSections.getPromoSections().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPromoSections != null ? mPromoSections.getPromoSections().get( position ) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only one position is stored, so one row at most is highlighted, and the redraw repaints the
     * old and the new row.
     */
    public void setSelectedPosition( int position )
    {
        mSelectedPosition = position;
        syncNotifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PromoSection promoSection = (PromoSection) mPromoSections.getPromoSections().get( position );

        ViewHolder viewHolder = null;
        // A new view gets a ViewHolder bound to its children and saved as the tag. A recycled view
        // hands back the holder it already carries, so the lookups run once per view.
        if ( convertView == null ) {
            convertView = mLayoutInflater.inflate( R.layout.promo_sections_item, null );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and the text color, so a recycled view that was
        // highlighted is reset when it shows an unselected row.
        if ( position == mSelectedPosition )
        {
            viewHolder.itemLayout.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.bkg_promo_section_item_pressed ) );
            viewHolder.sectionName.setTextColor( mContext.getResources().getColor( R.color.white ) );
        }
        else {
            viewHolder.itemLayout.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.promo_sections_item_selector ) );
            viewHolder.sectionName.setTextColor( mContext.getResources().getColor( R.color.promo_sections_item_color_selector ) );
        }

        setImages( promoSection, viewHolder.sectionImage );
        viewHolder.sectionName.setText( Commons.getInstance().getCommercialSectionDescriptionFromId( promoSection.getSectionId() ) );
        viewHolder.promoCountText.setText( promoSection.getPromoItemsCount() );

        // The length of the count text picks the box: one character such as "7" gets the small
        // box, anything else such as "12" gets the big one.
        if (promoSection.getPromoItemsCount().length() == 1) {
            viewHolder.yellowBox.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.yellow_box_small ) );
        } else {
            viewHolder.yellowBox.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.yellow_box_big ) );
        }        

        return convertView;
    }

    private void setImages(PromoSection promoSection, ImageView sectionImage)
    {
        // The key is the section description with slashes and dots removed, plus ".png"; spaces
        // are kept, so "Pane/Dolci." becomes "PaneDolci.png".
        String fileName = Commons.getInstance().getCommercialSectionDescriptionFromId( promoSection.getSectionId()).replace("/", "").replace(".", "") + ".png".trim();
        Bitmap image = loadLocalImage(fileName);

        //set image
        if(image != null )
        {
            //image is present
            sectionImage.setVisibility(View.VISIBLE);    
            sectionImage.setImageBitmap(image);
        }
        else
        {
            //image not present
            sectionImage.setVisibility(View.INVISIBLE);
        }
        
        String urlIcon = Commons.getInstance().getCommercialSectionIconUrlFromId( promoSection.getSectionId());
        
        // The download is requested even when a cached icon exists, but only once per URL, and the
        // URL is recorded before the request starts.
        if(!this.requestedUrl.contains(urlIcon))
        {
            this.requestedUrl.add(urlIcon);
            performGetImage(fileName, urlIcon);
        }
    }

    private void performGetImage(final String fileName, final String imageUrl) 
    {
        final File file = mContext.getFileStreamPath(fileName);
        final Date lastModified = Utils.getLastModified(file);

        DLog.hard( "LAST MODIFIED from file :" + lastModified );
        NetworkService.getInstance().getImage( imageUrl, new NetworkServiceListener() 
        {

            @Override
            public void getImagePerformed(byte[] rawData, String lastModified) {
                FileOutputStream fos;

                try {
                    fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                    fos.write(rawData);
                    fos.flush();
                    fos.close();
                    if (lastModified != null) {
                        Date date = new Date(lastModified);
                        file.setLastModified(date.getTime());
                    }

                    syncNotifyDataSetChanged();
                } catch (IOException e) {
                    // A write error is handled like a failed download, so the name gets the
                    // placeholder unless a bitmap is already cached.
                    getImageFailed(e);
                }
            }

            @Override
            public void getImageNotModified() {
                // A not-modified reply also triggers a redraw.
                syncNotifyDataSetChanged();
            }

            @Override
            public void getImageFailed(Throwable reason) {
                synchronized (mImageCache) {
                    // get returns null both for a missing key and for a key mapped to null, so the
                    // placeholder fills only those cases and never replaces a decoded icon.
                    if (mImageCache.get(fileName) == null) {
                        mImageCache.put(fileName, mPlaceholder);
                    }
                }
                syncNotifyDataSetChanged();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                synchronized (mImageCache) {
                    if (mImageCache.get(fileName) == null) {
                        mImageCache.put(fileName, mPlaceholder);
                    }
                }
                syncNotifyDataSetChanged();
            }
        }, lastModified);
    }

    /**
     * On a hit, returns the stored bitmap. On a miss, returns null and starts a thread that
     * decodes the file if it exists. The thread starts while this call holds the mImageCache lock,
     * so its put waits until that lock is released.
     */
    private Bitmap loadLocalImage(final String filename) 
    {
        Bitmap bitmap = null;

        synchronized (mImageCache) {
        if (mImageCache.containsKey(filename)) 
        {
            bitmap = mImageCache.get(filename);
        } 
        else 
        {
            Thread t = new Thread() {

                public void run() {
                    File promoFile = mContext.getFileStreamPath(filename);
                    if (promoFile.exists()) {
                        try {
                            Bitmap bm = BitmapFactory.decodeStream(mContext.openFileInput(filename));
                            synchronized (mImageCache) {
                                mImageCache.put(filename, bm);
                            }
                            syncNotifyDataSetChanged();
                        } catch (FileNotFoundException e) {
                        }
                    }
                }
            };
            t.start();
        }            
        }
        return bitmap;
    }

    /**
     * Recycles each cached bitmap not yet recycled and counts those for the log, then clears the
     * map. The placeholder, if stored under several names, is recycled only once.
     */
    public void recycleBitmaps() {
        synchronized (mImageCache) {
        Collection<Bitmap> bitmaps = mImageCache.values();
        DLog.hard( getClass().getSimpleName() + " has " + bitmaps.size() + " image(s)." );
        int recycled = 0;

        for ( Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                recycled++;
                bitmap.recycle();
            }
        }
        DLog.hard( getClass().getSimpleName() + " has recycled " + recycled + " image(s)." );
        mImageCache.clear(); 
        }
    }

    class ViewHolder
    {
        @InjectView( R.id.section_image )           ImageView   sectionImage;
        @InjectView( R.id.section_name_text )       TextView    sectionName;
        @InjectView( R.id.promo_section_count_text ) TextView   promoCountText;
        @InjectView( R.id.yellow_box )              ImageView   yellowBox;
        @InjectView( R.id.promo_sections_item_layout ) LinearLayout itemLayout;

        public ViewHolder( View view ) {
            ButterKnife.inject( this, view );
        }
    }
}
