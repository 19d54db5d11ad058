/*
 * Shows prize entries: a title, a left panel (sx) and a right panel (dx) formatted by panel type
 * and coloured, and an image taken from the CachedAdapter cache or loaded through loadImage. A
 * bitmap from the placeholder drawable is returned for failed downloads and skipped when bitmaps
 * are recycled.
 */
package it.galrivex.mobile.iniziativaspeciale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremi;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiPannelli;
import it.galrivex.mobile.utils.DLog;

import java.util.Collection;
import java.util.List;

public class ISItemAdapter extends CachedAdapter {

    class ViewHolder {
        RelativeLayout container;
        TextView productTitle;
        TextView riscatto;
        TextView mancanze;
        ImageView imgItem;
        ImageView imgNext;
    }

    private Context context;
    private List<IniziativaSpecialePremi> items;
    private LayoutInflater inflater;
	private Bitmap mPlaceholder;

    public ISItemAdapter(List<IniziativaSpecialePremi> items, Context context) {
        super(context);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires placeholder_img to be a bitmap drawable.
        mPlaceholder = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.placeholder_img)).getBitmap();
        mImageCache.clear();
    }

    public List<IniziativaSpecialePremi> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // items must not be null, unlike ISDettaglioPrezziAdapter.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IniziativaSpecialePremi item = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.iniziativa_speciale_list_item, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
            holder.riscatto = (TextView) convertView.findViewById(R.id.riscatto);
            holder.mancanze = (TextView) convertView.findViewById(R.id.mancanze);
            holder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
            holder.imgNext = (ImageView) convertView.findViewById(R.id.imgNext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.productTitle.setText(item.getDescrizione());


        if (item.getSx() != null) {
            // INVISIBLE rather than GONE keeps the panel's space, so rows without a panel keep the
            // same layout.
            holder.riscatto.setVisibility(View.VISIBLE);
            holder.riscatto.setText(formattaPannelli(item.getSx()));
            // Color.parseColor throws for a colour string it cannot parse, such as an empty one.
            holder.riscatto.setTextColor(Color.parseColor(item.getSx().getColore()));
        } else {
            holder.riscatto.setVisibility(View.INVISIBLE);
        }

        if (item.getDx() != null) {

            holder.mancanze.setVisibility(View.VISIBLE);
            holder.mancanze.setTextColor(Color.parseColor(item.getDx().getColore()));
            holder.mancanze.setText(formattaPannelli(item.getDx()));
            // Both branches set size and gravity because a reused row would otherwise keep the
            // previous item's style; the reached-goal bullet is 24dp and centred, other types are
            // 14sp and vertically centred.
            if (!"obbiettivo_raggiunto".equalsIgnoreCase(item.getDx().getType().trim())) {
                holder.mancanze.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.mancanze.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.mancanze.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                holder.mancanze.setGravity(Gravity.CENTER);
            }
        } else {
            holder.mancanze.setVisibility(View.INVISIBLE);
        }


        // carica eventuale immagine
        Bitmap bitmap = mImageCache.get(item.getUrlImmagine());
	    // On a miss the image view is not changed in this pass, so a reused row shows its old
	    // image until postToCache refreshes the list and this branch finds the bitmap.
	    if (bitmap != null) {
	        holder.imgItem.setImageBitmap(bitmap);
	    } else {
	        loadImage(item.getUrlImmagine());
	    }


        return convertView;
    }

    /**
     * "costo" with oggetti 10, tipoOggetti "bollini" and euro 5 gives "10 bollini\n + 5"; an
     * unknown type gives "". getType is trimmed, so it must not be null.
     */
    private String formattaPannelli(IniziativaSpecialePremiPannelli pannel) {
	    String label = "";
	    if ("costo".equalsIgnoreCase(pannel.getType().trim())) {
	        label = pannel.getOggetti() + " " + pannel.getTipoOggetti() + "\n + " + pannel.getEuro();
	    } else if ("obbiettivo".equalsIgnoreCase(pannel.getType().trim())) {
	        label = pannel.getDescrizione() + " " + pannel.getOggetti() + "\n" + pannel.getTipoOggetti();
	    } else if ("cover".equalsIgnoreCase(pannel.getType().trim())) {
	        label = pannel.getDescrizione();
	    } else if ("obbiettivo_raggiunto".equalsIgnoreCase(pannel.getType().trim())) {
	        // Shows a filled circle character instead of text.
	        label = "\u25CF";
	    }

	    return label;
	}

	@Override
	protected Bitmap getPlaceholder() {
	    return mPlaceholder;
	}

	@Override
	public void recycleBitmaps() {
	    Collection<Bitmap> bitmaps = mImageCache.values();
	    int recycled = 0;
	    for (Bitmap b : bitmaps) {
	        // The placeholder is skipped so it stays usable for later failed downloads after the
	        // cache is cleared.
	        if (b != null && !b.isRecycled() && b != mPlaceholder) {
	            ++recycled;
	            b.recycle();
	        }
	    }

	    DLog.hard(getClass().getSimpleName() + " has recycled " + recycled + " image(s).");
	    mImageCache.clear();
	}
}
