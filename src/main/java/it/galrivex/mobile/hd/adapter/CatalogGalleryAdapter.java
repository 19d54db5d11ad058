/*
 * Gallery adapter that shows at most one entry, the rewards catalog, whose details are fetched
 * from NetworkService on a new thread started by the constructor. getCount stays 0 until the fetch
 * succeeds. The success callback then stores the result, updates an optional validity label and
 * notifies the gallery through this class's handler. The catalog thumbnail goes through
 * CachedAdapter's loadImage and file cache. This class declares its own mHandler and mContext,
 * which hide the base class fields of the same names, while the inherited methods keep using the
 * base class's.
 */
package it.galrivex.mobile.hd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

public class CatalogGalleryAdapter extends CachedAdapter {

	private LayoutInflater mLayoutInflater;
	private final Handler mHandler = new Handler();
	private Bitmap mPlaceholder;
	private PdfRewardsInfo catalogInfo;
	private Context mContext;
	private TextView mCatalogValidityLabel;
	
	public CatalogGalleryAdapter(Activity context) {
		super(context);

		// The application context is used for inflation, decoding and alerts here, while the base
		// class keeps the activity passed to super.
		mContext = context.getApplicationContext();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlaceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
		
		// The fetch starts from the constructor, so the adapter is usable at once and shows
		// nothing until data arrives.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				retrieveCatalogInformations();
			}
		});
		t.start();
	}

	private void retrieveCatalogInformations() {
		NetworkService.getInstance().getPDFRewards(new NetworkServiceListener() {

			@Override
			public void onNetworkCallFailed(int errorCode) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A network failure only shows an alert, and the adapter stays empty
						// because there is no retry.
						Utils.messageAlert(mContext, "Errore di rete");
					}
				});
			}
			
			@Override
			public void getPDFRewardsPerformed(PdfRewardsInfo pdfRewardsInfo) {
				// Assigned before the post, so the getCount call triggered by notifyDataSetChanged
				// sees the catalog and returns 1.
				catalogInfo = pdfRewardsInfo;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The label is optional. If setCatalogValidityLabelToUpdate is called
						// after this runs, the label gets no text, because the fetch happens once.
						if(mCatalogValidityLabel!=null){
							mCatalogValidityLabel.setText("Valido fino al "+catalogInfo.getDataFineValidita());
						}
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public int getCount() {
		// Returns either 0 or 1, depending on whether the catalog has arrived.
		return catalogInfo != null ? 1 : 0 ; 
	}

	@Override
	public PdfRewardsInfo getItem(int position) {
		// The position is ignored, because the single entry is always the catalog.
		return catalogInfo != null ?  catalogInfo : null;
	}

	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final PdfRewardsInfo catalogInfo = getItem(position);
		// The recycled view is cast directly, so the root of nearest_rewards_gallery_item must be
		// a LinearLayout.
		LinearLayout realView = (LinearLayout) view;
		if (null == realView) {
			realView = (LinearLayout) mLayoutInflater.inflate(R.layout.nearest_rewards_gallery_item, null);
		}

		// DESCRIZIONE
		TextView itemDescription = (TextView) realView.findViewById(R.id.nearest_reward_description);
		itemDescription.setText("Catalogo F\u00ecdaty");
		
		// MESSAGGIO AGGIUNTIVO
		TextView itemGiftContribution = (TextView) realView.findViewById(R.id.contribution_text);
		itemGiftContribution.setText(Commons.getInstance().getMessaggioAperturaCatalogoSfogliabile());
	
		
		// MESSAGGIO PUNTEGGIO
		TextView itemPointsRequired = (TextView) realView.findViewById(R.id.points_only_text);
		// Cleared on every bind, so no points text appears for the catalog entry.
		itemPointsRequired.setText("");
		
		// IMMAGINE ITEM
		if (null != catalogInfo) {
			try {
				ImageView itemImageView = (ImageView) realView.findViewById(R.id.nearest_reward_item_image);
				// On a miss, loadImage later caches the bitmap, or the flyer_placeholder on
				// failure, and notifies, so the next bind sets the image.
				Bitmap itemImage = mImageCache.get(catalogInfo.getUrlThumbSfogliabile());
				if (null != itemImage) {
					itemImageView.setImageBitmap(itemImage);
				} else {
					loadImage(catalogInfo.getUrlThumbSfogliabile());
				}
			} catch (Exception e) {
				// A failure here is only printed, and the row is returned without a thumbnail.
				e.printStackTrace();
			}
		}

		return realView;
	}

	@Override
	protected Bitmap getPlaceholder() {
		return mPlaceholder;
	}

	/**
	 * Sets the label that receives the validity text once the catalog arrives.
	 */
	public void setCatalogValidityLabelToUpdate(TextView catalogValidityLabel) {
		this.mCatalogValidityLabel=catalogValidityLabel;
	}
}
