/*
 * Lists Province names in one2one_province_item rows, each showing the right arrow and hiding the
 * right box. A null array gives no rows, and every item reports id 0.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.Province;

public class ProvinceAdapter extends CommonAdapter {

    private Province[] mProvinces;
    
    public ProvinceAdapter(Context context, Province[] provinces) {
        super(context);
        mProvinces = provinces;
    }

    @Override
    public int getCount() {
        return mProvinces!=null ? mProvinces.length : 0;
    }

    @Override
    public Province getItem(int position) {
        return mProvinces!=null ? mProvinces[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View item, ViewGroup container) {
        if (item == null) 
            item = mInflater.inflate(R.layout.one2one_province_item, null);
        // Both visibilities are set on every call, so reused and new rows look the same.
        item.findViewById(R.id.right_box).setVisibility(View.GONE);
        item.findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
 
        TextView text = (TextView)item.findViewById(R.id.text_province);
        // Only the province name is shown; the rest of the Province is ignored.
        text.setText(mProvinces[position].getName());
        
        return item;
    }

    @Override
    protected Bitmap getPlaceholder() {
        return null;
    }
}
