/*
 * List adapter for alert rows. Each row shows an icon plus optional title and detail text taken
 * from an AlertItem. Rows whose item is an AlertFlyer take their icon from the thumbnail bitmaps
 * that CachedAdapter loads in the background. A cache miss starts loadImage, and the redraw the
 * base class requests afterwards binds the row again with the cached bitmap.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.model.AlertItem;
import it.galrivex.mobile.model.AlertFlyer;

import java.util.List;

public class AlertsAdapter extends CachedAdapter {

	private List<AlertItem> mItems;
	private Bitmap mFlyerPlaceholder;

	public AlertsAdapter(Context context, List<AlertItem> items) {
		super(context);
		mItems = items;
		// Placeholder the base class stores for a thumbnail that fails to load or decode. The cast
		// assumes pdf_icon is a bitmap drawable.
		mFlyerPlaceholder = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * There is a single view type, so any convertView passed back is an alert_item row and its tag
	 * is an AlertViewWrapper.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AlertItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		AlertViewWrapper wrapper = null;
		AlertItem element = getItem(position);

		if (v == null) {
			v = mInflater.inflate(R.layout.alert_item, null);
			wrapper = new AlertViewWrapper(v);
			v.setTag(wrapper);
		} else {
			wrapper = (AlertViewWrapper) v.getTag();
		}
		
		// Cleared first so a recycled row does not keep the previous item's image while this
		// item's thumbnail loads.
		wrapper.getIcon().setImageDrawable(null);
		if (element.getItemInstance() instanceof AlertFlyer) {
			AlertFlyer flyer = (AlertFlyer) element.getItemInstance();
			Bitmap image = mImageCache.get(flyer.getUrlThumbnail());
			if (image != null) {
				wrapper.getIcon().setImageBitmap(image);
			} else {
				// Miss: the row stays blank until the background load stores the bitmap or the
				// placeholder and notifies, and then getView runs again.
				loadImage(flyer.getUrlThumbnail());
			}
		} else if (element.getIcon() != -1) {
			wrapper.getIcon().setImageResource(element.getIcon());
		}
		
		// A title that is null or only whitespace hides the view, so an empty line takes no space.
		if (element.getWhat() != null
				&& element.getWhat().trim().length() > 0) {
			wrapper.getTitle().setText(element.getWhat());
			wrapper.getTitle().setVisibility(View.VISIBLE);
		} else {
			wrapper.getTitle().setVisibility(View.GONE);
		}
		
		if (element.getWhere() != null
				&& element.getWhere().trim().length() > 0) {
			wrapper.getData().setText(element.getWhere());
			wrapper.getData().setVisibility(View.VISIBLE);
		} else {
			wrapper.getData().setVisibility(View.GONE);
		}
		
		return v;
	}

	@Override
	protected Bitmap getPlaceholder() {
		return mFlyerPlaceholder;
	}

	/**
	 * Holds one row's views, looked up at most once per row through findViewById and then reused
	 * on later binds.
	 */
	private class AlertViewWrapper {

		private TextView title = null;
		private TextView data = null;
		private ImageView icon = null;

		private View base;

		private AlertViewWrapper(View base) {
			this.base = base;
		}

		private TextView getTitle() {
			if (title == null) {
				title = (TextView) base.findViewById(R.id.alert_title);
			}
			return title;
		}

		private TextView getData() {
			if (data == null) {
				data = (TextView) base.findViewById(R.id.alert_detail);
			}
			return data;
		}

		private ImageView getIcon() {
			if (icon == null) {
				icon = (ImageView) base.findViewById(R.id.alert_icon_image);
			}
			return icon;
		}
	}
}
