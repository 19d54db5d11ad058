/*
 * List adapter that shows each string of a settable list in one TextView per row, reusing inflated
 * rows through a ViewHolder stored in the view tag.
 */
package it.galrivex.mobile.iniziativaspeciale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.galrivex.mobile.common.R;

import java.util.List;

public class ISDettaglioPrezziAdapter extends BaseAdapter {
	class ViewHolder {
		TextView  dettaglioPrezzo;
	}
	
	private List<String> items;
	private Context context;
	private LayoutInflater inflater;
	
	public ISDettaglioPrezziAdapter(Context context) {
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<String> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is not reached before setItems.
		return ( getItems() != null ? items.size() : 0 );
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView=inflater.inflate(R.layout.iniziativa_speciale_premi_dettaglio_list_item, null);
			holder=new ViewHolder();
			holder.dettaglioPrezzo=(TextView)convertView.findViewById(R.id.dettaglio_prezzo);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.dettaglioPrezzo.setText(items.get(position));
		
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list.
	 */
	public void setItems(List<String> items) {
		this.items = items;
	}
	
}
