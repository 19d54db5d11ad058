package it.galrivex.mobile.shoppinglist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.ProductSuggestion;
import it.galrivex.mobile.shoppinglist.SCSLImageHelper;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.lazylist.ImageLoader;

import java.util.List;

/**
 * Adapter for product suggestions; it shares and changes the list passed in, so the caller sees
 * clear and updateItems.
 */
public class SCSLSuggestionAdapter extends BaseAdapter {

	private List<ProductSuggestion> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public SCSLSuggestionAdapter(List<ProductSuggestion> newItems, Context context) {
		items = newItems;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = SCSLImageHelper.getInstance(context).getImageLoaderLazyList();
	}

	/**
	 * Clearing does not call notifyDataSetChanged; the caller must refresh the view.
	 */
	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends rather than replaces; call clear first to swap the whole contents.
	 */
	public void updateItems(List<ProductSuggestion> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ProductSuggestion item = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shoppinglist_new_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.imageBadge = (ImageView) convertView.findViewById(R.id.imageBadge);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.textView.setText(item.getDescription());
		imageLoader.DisplayImage(item.getUrl(), viewHolder.imageView);

		// The badge is reset before each bind so a recycled row does not show the previous item's
		// badge while the new one loads.
		viewHolder.imageBadge.setImageDrawable(null);
		viewHolder.imageBadge.setVisibility(View.GONE);

		// Both a null badge URL and an empty one count as no badge.
		if (item.getUrlBadge() != null && !"".equals(item.getUrlBadge())) {
			DLog.i("url_Badge", item.getUrlBadge());
			imageLoader.DisplayImage(item.getUrlBadge(), viewHolder.imageBadge, false);
			viewHolder.imageBadge.setVisibility(View.VISIBLE);
		} else
			viewHolder.imageBadge.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
		ImageView imageBadge;
	}
}
