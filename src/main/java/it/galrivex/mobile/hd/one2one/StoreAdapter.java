/*
 * Shows One2OneStore entries in one2one_store_item rows: name, address, a line with CAP, city and
 * province code, and an icon. The icon is a star when the store's code matches the first of the
 * preferred stores from Commons, and the store icon otherwise. The address, CAP and image views
 * are each null-checked, so a layout that lacks any of them still binds. A null list gives no
 * rows, and every item reports id 0.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.one2one.One2OneStore;

import java.util.ArrayList;

public class StoreAdapter extends CommonAdapter {

    private ArrayList<One2OneStore> mStores;
    
    public StoreAdapter(Context context, ArrayList<One2OneStore> stores) {
        super(context);
        mStores = stores;
    }

    @Override
    public int getCount() {
        return mStores!=null ? mStores.size() : 0;
    }

    @Override
    public One2OneStore getItem(int position) {
        return mStores!=null ? mStores.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View item, ViewGroup container) {
        if (item == null) 
            item = mInflater.inflate(R.layout.one2one_store_item, null);
 
        One2OneStore store = mStores.get(position);
        TextView text = (TextView)item.findViewById(R.id.store_locator_name);
        text.setText(mStores.get(position).getDescription());
        
        TextView storeAddress = (TextView)item.findViewById(R.id.store_address);
        TextView storeCap = (TextView) item.findViewById(R.id.store_cap);
        ImageView storeImage = (ImageView) item.findViewById(R.id.store_locator_image);
        
        // Each optional view is filled and made visible only if the inflated layout contains it.
        if(storeAddress != null){		
        	storeAddress.setText(store.getAddress());		
        	storeAddress.setVisibility(View.VISIBLE);        	 
        }
        
        if(storeCap != null) {
        	storeCap.setVisibility(View.VISIBLE);
        	// Shown as CAP, then city, then the province code in parentheses, separated by spaces.
        	storeCap.setText(store.getCap()+" "+store.getCity()+" ("+store.getProvinceCode()+")");
        }
        
        if(storeImage != null) {
        	storeImage.setVisibility(View.VISIBLE);        	
        	// The first preferred store is taken as the default and compared with this store by
        	// code, so only that store gets the star.
        	Store storeDefault = (Store) Commons.getInstance().getPreferredStores().getStores().get(0);        	
        	
			if(storeDefault != null && storeDefault.getCode().equals(store.getCode())){
				storeImage.setImageResource(R.drawable.icon_star);
			} else{
				storeImage.setImageResource(R.drawable.icon_store);
				
			}			  
        }
        
                
        return item;
    }

    @Override
    protected Bitmap getPlaceholder() {
        return null;
    }
}
