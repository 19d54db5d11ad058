/*
 * Binds a PromoItems list to rows showing a name, a new price, a struck-through old price, a
 * product image, a promo-type image and, for promo type 2, an extra thumbnail; an empty list
 * becomes a single "no item" row. Images are app-private files named after the item code or a
 * stripped URL. They are decoded on background threads into the process-wide ImageCache singleton
 * and downloaded through NetworkService at most once per URL. Decode completions and download
 * results both call syncNotifyDataSetChanged, so a later getView pass finds the bitmap. File names
 * whose download failed go into mMissingIcons and are drawn with the placeholder.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.ImageCache;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class PromoItemsAdapter extends CommonAdapter {

    private PromoItems          mPromoItems;
    private Bitmap              mPlaceholder;
    /**
     * URLs already passed to performGetImage. Entries are never removed, so each URL is requested
     * at most once per adapter, across setPromoItems calls too.
     */
    private ArrayList<String>   mRequestedUrl   = new ArrayList<String>();
    /**
     * File names whose download failed or hit a network error. Entries are never removed, and
     * setImages draws the placeholder for such a product image.
     */
    private HashSet<String>     mMissingIcons   = new HashSet<String>();

    public PromoItemsAdapter(Context context) {
        super(context);
        initPlaceholder();
    }

    /**
     * Stores the new list, recycles and clears everything in the shared ImageCache, then re-reads
     * the placeholder. Files on disk and mRequestedUrl are kept, so rows decode their files again
     * but do not download them again.
     */
    public void setPromoItems(PromoItems promoItems) {
        mPromoItems = promoItems;
        recycleBitmaps();
        initPlaceholder();
    }

    private void initPlaceholder() {
        mPlaceholder = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.placeholder_img)).getBitmap();
    }

    @Override
    public int getCount() {
        return mPromoItems != null ? mPromoItems.getPromoItems().size() == 0 ? 1 : mPromoItems
                .getPromoItems().size() : 0; // an empty list still shows one "no item" row
    }

    @Override
    public Object getItem(int position) {
        return mPromoItems != null ? mPromoItems.getPromoItems().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // While the list is null or empty every row is disabled, which keeps the single "no item"
        // row from being clickable.
        return mPromoItems != null && mPromoItems.getPromoItems().size() != 0;
    }

    @SuppressWarnings("deprecation")
    public View getView2(int position, View convertView, final ViewGroup parent) {
        final LinearLayout view;
        if (convertView != null) {
            view = (LinearLayout) convertView;
        } else {
            view = (LinearLayout) mLayoutInflater.inflate(R.layout.promo_items_item, null);
        }

        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LinearLayout view = null;

        if (mPromoItems != null) {
            // The empty-state row is inflated fresh each time rather than reusing convertView, so
            // a recycled item row of the other layout is never used for it.
            if (mPromoItems.getPromoItems().size() == 0) {
                view = (LinearLayout) mLayoutInflater.inflate(R.layout.empty_list, null);
                final TextView emptyText = (TextView) view.findViewById(R.id.empty);
                emptyText.setText(R.string.no_item);
            } else {

                view = (LinearLayout) convertView;
                if (convertView == null) {
                    view = (LinearLayout) mLayoutInflater.inflate(R.layout.promo_items_item, null);
                }

                final ImageView promoImage = (ImageView) view.findViewById(R.id.promo_item_image);
                if (convertView != null && promoImage.getDrawable() != null) {
                    BitmapDrawable bd = (BitmapDrawable) promoImage.getDrawable();
                    bd.getBitmap();
                }

                final PromoItem promoItem = (PromoItem) mPromoItems.getPromoItems().get(position);
                // set item name
                TextView itemNameText = (TextView) view.findViewById(R.id.item_name);
                itemNameText.setText(promoItem.getItemDescription());

                // set new item price
                TextView newPriceText = (TextView) view.findViewById(R.id.new_item_price);
                // Only prices that start with the euro sign get the 16sp size; other prices keep
                // whatever size the view already has.
                if (promoItem.getNewPrice().startsWith("\u20ac")) {
                    newPriceText.setTextSize(16f);
                }
                newPriceText.setText(promoItem.getNewPrice());

                // set old item price
                TextView oldPriceText = (TextView) view.findViewById(R.id.old_item_price);
                oldPriceText.setText(promoItem.getOldPrice());
                // OR-ing in the strike-through flag keeps the other paint flags and changes
                // nothing on a recycled view that already has it.
                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // set promo image
                final ImageView promoTypeImage = (ImageView) view.findViewById(R.id.promo_type_image);
                setImages(promoItem, promoImage, promoTypeImage);

                ImageView strawberryIcon = (ImageView) view.findViewById(R.id.strawberry_icon);
                // Promo type 2 is the only type that shows the extra thumbnail. For other types
                // the icon is GONE, so it takes no space, unlike the INVISIBLE image slots.
                if (promoItem.getPromoType() == 2) {
                    setPromoThumb(promoItem, strawberryIcon);
                    strawberryIcon.setVisibility(View.VISIBLE);
                } else {
                    strawberryIcon.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    private void setPromoThumb(PromoItem promoItem, ImageView promothumb) {
        // Same key rule as the other URL-based images: slashes and dots removed, ".png" appended,
        // then trimmed, so "p/t2.gif" becomes "pt2gif.png".
        String promoTypeImageFileName = promoItem.getUrlThumbPromo().replace("/", "").replace(".", "");
        promoTypeImageFileName += ".png";
        promoTypeImageFileName = promoTypeImageFileName.trim();
        Bitmap image = loadLocalImage(promoTypeImageFileName);

        if (image != null && !image.isRecycled()) {
            promothumb.setVisibility(View.VISIBLE);
            promothumb.setImageBitmap(image);
        } else {
            promothumb.setVisibility(View.INVISIBLE);
        }

        if (!mRequestedUrl.contains(promoItem.getUrlThumbPromo())) {
            mRequestedUrl.add(promoItem.getUrlThumbPromo());
            performGetImage(promoTypeImageFileName, promoItem.getUrlThumbPromo());
        }

    }

    /**
     * Fills two images per row. The product image is stored as the item code plus ".png" (code
     * "A12" gives "A12.png") and downloaded from getItemImgUrl. The promo-type image takes its
     * name from getPromoItemUrl. Each is shown only if cached and not recycled, and each URL is
     * requested once.
     */
    private void setImages(PromoItem promoItem, ImageView promoImage, ImageView promoTypeImage) {
        String promoImageFileName = promoItem.getCode() + ".png";
        promoImageFileName = promoImageFileName.trim();
        String promoTypeImageFileName = promoItem.getPromoItemUrl().replace("/", "").replace(".", "");
        promoTypeImageFileName += ".png";
        promoTypeImageFileName = promoTypeImageFileName.trim();

        // set promo image
        Bitmap image = loadLocalImage(promoImageFileName);

        // mMissingIcons is checked first, so a failed download shows the placeholder even when a
        // bitmap decoded from an older file is cached.
        if (mMissingIcons.contains(promoImageFileName)) {
            promoImage.setVisibility(View.VISIBLE);
            promoImage.setImageBitmap(mPlaceholder);
        } else if (image != null && !image.isRecycled()) {
            promoImage.setVisibility(View.VISIBLE);
            promoImage.setImageBitmap(image);
        } else {
            promoImage.setVisibility(View.INVISIBLE);
        }
        if (!mRequestedUrl.contains(promoItem.getItemImgUrl())) {
            mRequestedUrl.add(promoItem.getItemImgUrl());
            performGetImage(promoImageFileName, promoItem.getItemImgUrl());
        }

        // set promo type image
        image = loadLocalImage(promoTypeImageFileName);

        if (image != null && !image.isRecycled()) {
            promoTypeImage.setVisibility(View.VISIBLE);
            promoTypeImage.setImageBitmap(image);
        } else {
            promoTypeImage.setVisibility(View.INVISIBLE);
        }

        if (!mRequestedUrl.contains(promoItem.getPromoItemUrl())) {
            mRequestedUrl.add(promoItem.getPromoItemUrl());
            performGetImage(promoTypeImageFileName, promoItem.getPromoItemUrl());
        }
    }

    /**
     * On success the bytes overwrite the app-private file, and the server's last-modified value,
     * when present, becomes the file's modification time; a write error is ignored and the redraw
     * still runs. Both failure callbacks mark the file name missing without checking for a local
     * copy. A not-modified reply does nothing.
     */
    private void performGetImage(final String fileName, final String imageUrl) {
        final File file = mContext.getFileStreamPath(fileName);
        final Date lastModified = Utils.getLastModified(file);

        NetworkService.getInstance().getImage(imageUrl, new NetworkServiceListener() {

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
                } catch (IOException e) {
                }
                syncNotifyDataSetChanged();
            }

            @Override
            public void getImageNotModified() {
            }

            @Override
            public void getImageFailed(Throwable reason) {
                mMissingIcons.add(fileName);
                syncNotifyDataSetChanged();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                mMissingIcons.add(fileName);
                syncNotifyDataSetChanged();
            }
        }, lastModified);
    }

    /**
     * Reads the ImageCache singleton's map, so the bitmaps are shared with any other holder of
     * that instance. On a miss it returns null and starts a thread that decodes the file if it
     * exists, caches the bitmap and requests a redraw; any exception in that thread leaves the
     * cache unchanged.
     */
    private Bitmap loadLocalImage(final String filename) {
        Bitmap bitmap = null;

        if (ImageCache.getInstance().getmImageCache().containsKey(filename)) {
            bitmap = (Bitmap) ImageCache.getInstance().getmImageCache().get(filename);
        } else {
            Thread t = new Thread() {

                public void run() {
                    final File promoFile = mContext.getFileStreamPath(filename);
                    if (promoFile.exists()) {
                        try {
                            Bitmap bm = BitmapFactory.decodeStream(mContext.openFileInput(filename));
                            ImageCache.getInstance().getmImageCache().put(filename, bm);
                            syncNotifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }
            };
            t.start();
        }
        return bitmap;
    }

    /**
     * Recycles every bitmap in the shared map not yet recycled, whichever code put it there, then
     * clears the map. This adapter never puts mPlaceholder in that map, so the placeholder is not
     * recycled here.
     */
    public void recycleBitmaps() {
        final Collection<Bitmap> bitmaps = ImageCache.getInstance().getmImageCache().values();
        for (final Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        ImageCache.getInstance().getmImageCache().clear();
    }
}
