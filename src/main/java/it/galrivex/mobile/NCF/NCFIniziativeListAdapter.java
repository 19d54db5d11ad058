/*
 * Adapts a list of initiatives to rows showing a thumbnail, the description and a validity text.
 * getView reuses a recycled row when it gets one, tags the row's thumbnail with its item and
 * starts the thumbnail download. The download callback hands its work to a Handler made on the
 * thread that built the adapter, and that work checks the tag before applying the bitmap.
 */
package it.galrivex.mobile.NCF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.utils.DownloadUtils;

import java.util.List;

public class NCFIniziativeListAdapter extends ArrayAdapter<NCFIniziativa> {


	/**
	 * Row layout id, taken from the constructor's textViewResourceId and inflated for each new
	 * row.
	 */
	private int layout;
	private LayoutInflater layoutInflater;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter;
	 * building it on the UI thread keeps the image updates there.
	 */
	private Handler handler;
	
	public NCFIniziativeListAdapter(Context context, int textViewResourceId,
			List<NCFIniziativa> objects) {
		super(context, textViewResourceId, objects);
		this.layout = textViewResourceId;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler();
	}

	/**
	 * getView 
	 * 
	 * Costruisce la riga dell'iniziativa nella posizione -position- 
	 * della lista.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final NCFIniziativa ncfIniziativa = getItem(position);
		if (convertView == null) {
			// Inflated with no parent, so the layout parameters declared on the row's root are not
			// applied.
			convertView = layoutInflater.inflate(layout, null);
		}

		// The callback sets the image only if the view is still tagged with this item, so a
		// recycled row does not end up showing another item's image.
		final View updateView = convertView;

		DownloadUtils.ImageDownloadListener downloadImageListener =new DownloadUtils.ImageDownloadListener() {

			@Override
			public void onDownloadCompleted(final Bitmap image, final boolean fromCache, final ImageView view) {			
				handler.post(new Runnable() {
					public void run() {
						ImageView img = (ImageView) updateView.findViewById(R.id.imageThumb);
						if (img.getTag() != ncfIniziativa)
							return;
						img.setImageBitmap(image);
						// A freshly downloaded image triggers a list refresh; one served from the
						// cache does not.
						if (!fromCache) notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onProgress(int downloadedBytes, int totalBytes) {
			}

			@Override
			public void onError(Exception ex) {
			}

		};

		// The tag is set before the download starts because the posted check compares against it,
		// and a cached image may come back at once.
		convertView.findViewById(R.id.imageThumb).setTag(ncfIniziativa);
		DownloadUtils.DownloadImageFile(ncfIniziativa.getUrlThumb(),downloadImageListener);  

		LinearLayout mainContainer = (LinearLayout) convertView.findViewById(R.id.mainContainer);
		mainContainer.setBackgroundColor(Color.WHITE);

		TextView promotionText = (TextView) convertView.findViewById(R.id.promotionText);		
		promotionText.setText(ncfIniziativa.getDescrizione());

		TextView validationText = (TextView) convertView.findViewById(R.id.validationText);		
		validationText.setText(ncfIniziativa.getValidationString());
		
		ImageView downArrow = (ImageView) convertView.findViewById(R.id.down_arrow);
		downArrow.setVisibility(View.GONE);

		return convertView;
	}



}
