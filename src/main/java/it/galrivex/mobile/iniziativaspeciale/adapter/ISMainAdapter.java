/*
 * Binds a list of special-initiative entries to list rows that show a description and an image,
 * and picks each row's click handler from the entry's element and display types. Inflated rows are
 * reused through a holder stored in the view's tag. Images are read from the inherited cache by
 * image URL, and a miss passes the URL to loadImage. recycleBitmaps frees the cached bitmaps
 * except the placeholder, then empties the cache.
 */
package it.galrivex.mobile.iniziativaspeciale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpeciale;
import it.galrivex.mobile.utils.DLog;

import java.util.Collection;
import java.util.List;

public class ISMainAdapter extends CachedAdapter {

    private Context context;
    private List<IniziativaSpeciale> items;
    private LayoutInflater inflater;
    /**
     * Decoded once from the placeholder drawable and returned by getPlaceholder; recycleBitmaps
     * skips it, so it stays usable.
     */
    private Bitmap mPlaceholder;
    private View.OnClickListener premi;
    private View.OnClickListener cartoline;
    private boolean isGuest;


    public ISMainAdapter(List<IniziativaSpeciale> items, Context context, View.OnClickListener premi, View.OnClickListener cartoline, boolean isGuest) {
        super(context);
        this.context = context;
        this.items = items;
        this.premi = premi;
        this.cartoline = cartoline;
        this.isGuest = isGuest;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //placeholder
        this.mPlaceholder = ((BitmapDrawable) context.getResources() .getDrawable(R.drawable.placeholder_img)).getBitmap();
    }
    public List<IniziativaSpeciale> getItems(){
        return items;
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are list positions, so an entry's id moves with it when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        IniziativaSpeciale item = items.get(position);

        final ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its three
        // children are looked up once; on reuse they are read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.iniziativa_speciale_main_item, null);

            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            // Store the holder with the view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both checks ignore case. A "menu" entry shown as "catalogo" gets premi, and one shown as
        // "cartolina" gets cartoline unless the user is a guest. Any other entry gets no listener
        // here.
        if(item.getTipoElemento().equalsIgnoreCase("menu") &&
                item.getTipoVisualizzazione().equalsIgnoreCase("catalogo")){
            holder.container.setOnClickListener(premi);
        }else if(item.getTipoElemento().equalsIgnoreCase("menu") &&
                item.getTipoVisualizzazione().equalsIgnoreCase("cartolina") &&
                !isGuest){
            holder.container.setOnClickListener(cartoline);
        }
        holder.text.setText(item.getDescrizione());

        // A cached bitmap is shown at once; on a miss this call only passes the URL to loadImage.
        Bitmap bm = mImageCache.get(item.getUrlImmagine());
        if (bm != null) {
            holder.image.setImageBitmap(bm);
        } else {
            loadImage(item.getUrlImmagine());
    }
        return convertView;
    }

    @Override
    protected Bitmap getPlaceholder() {
        return mPlaceholder;
    }
    /**
     * Example: a cache holding the placeholder, one bitmap already recycled and two live ones
     * recycles 2, logs that count and then clears every entry.
     */
    public void recycleBitmaps() {
        Collection<Bitmap> bitMapCollection = mImageCache.values();
        int recycled = 0;
        for (Bitmap img : bitMapCollection) {
            if(img != null && !img.isRecycled() && img != mPlaceholder) {
                recycled++;
                img.recycle();
            }
        }
        DLog.hard(getClass().getSimpleName() + " has recycled " + recycled + " image(s).");
        mImageCache.clear();
    }


    /**
     * Keeps a row's container, text and image views, so a reused row needs no new lookups.
     */
    class ViewHolder {
        LinearLayout container;
        TextView text;
        ImageView image;

    }

}
