/*
 * Backs a list of shopping lists with SCSLList records. The adapter keeps the caller's list by
 * reference, so reorder, add, update and remove change that list itself, and handleReorder also
 * writes each list's new sortIndex to the database. getView reuses rows through ViewHolder and on
 * tablets highlights the row at mSelectedPosition. In drag mode each row shows the drag indicator;
 * otherwise the row's image is cleared and an AsyncTask reloads the list by UUID to decide whether
 * to show the yellow led.
 */
package it.galrivex.mobile.shoppinglist.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.shoppinglist.fragments.SCSLMainFragment;
import it.galrivex.mobile.shoppinglist.model.SCSLList;

import java.util.List;

/**
 * L'adapter della lista delle liste della spesa.
 *
 */
public class SCSLListAdapter extends BaseAdapter {

    // posizione selezionata (tablet)
    private int mSelectedPosition = 0;

    /*
     * L'handler dell'adapter
     */
    protected final Handler mHandler = new Handler();

    /*
     * Contesti
     */
    private Context context;
    private LayoutInflater inflater;

    /*
     * Sorgente dati, posso aggiungere liste e spostare
     */
    private List<SCSLList> lists;
    /**
     * When true, getView puts the drag indicator in each row's image instead of the news led.
     */
    private boolean dragMode;

    /*
     * i drawable del ledello giallo e del drag.
     */
    private Drawable ledDrawable;
    private Drawable dragDrawable;

    /**
     * Both drawables are loaded once here and shared by every row, so getView never reads them
     * from resources again.
     */
    public SCSLListAdapter(List<SCSLList> lists, Context context) {

        this.lists = lists;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ledDrawable = context.getResources().getDrawable(R.drawable.shoppinglist_led_yellow);
        dragDrawable = context.getResources().getDrawable(R.drawable.drag_indicator);
    }

    /**
     * Imposta la posizione selezionata.
     *
     * @param position Integer che rappresenta una posizione della lista.
     */
    public void setSelectedPosition(int position) {
        // Only the index is stored; getView compares it with each row position, and the refresh
        // happens later when the posted runnable runs.
        mSelectedPosition = position;
        syncNotifyDataSetChanged();
    }

    /**
     * Notifica i cambiamenti nei dati dell'adapter tramite l'handler.
     */
    protected void syncNotifyDataSetChanged() {
        // new Handler() binds to the looper of the thread that built the adapter, so
        // notifyDataSetChanged runs there after the current work ends, even when this method is
        // called from another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public boolean isDragMode() {
        return dragMode;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return lists.get(i).getId();
    }

    /**
     * from and to must be valid indexes; to counts positions after the removal. Example:
     * [A,B,C,D], from 0, to 2 gives [B,C,A,D], then every row is rewritten with its position, so
     * B=0, C=1, A=2, D=3.
     */
    public void handleReorder(int from, int to) {

        SCSLList list = lists.get(from);

        lists.remove(from);
        lists.add(to, list);

        /*
         * Loop through the lists, updating the sortIndex values.
         */
        for (int i = 0; i < lists.size(); i++) {
            // modifico anche il DB SQLite
            new Update(SCSLList.class)
                    .set("sortIndex = ?", i)
                    .where("UUID = ?", lists.get(i).getUUID())
                    .execute();
        }

    }

    /**
     * Inserisco la nuova lista in cima se "IH", altrimenti in fondo.
     */
    public void addList(SCSLList list, String stato) {

        // stato must not be null, or equals throws a NullPointerException.
        if (stato.equals("IH")) {
            lists.add(0, list);
        } else {
            lists.add(list);
        }

    }

    public void clear() {
        lists.clear();
    }

    /**
     * The adapter keeps the passed object itself, so later changes made through the adapter also
     * change the caller's list; the view is not refreshed here.
     */
    public void addAll(List<SCSLList> lista) {
        // La lista passata sostituisce quella dell'adapter.
        lists = lista;
    }

    /**
     * Sostituisco la lista con lo stesso UUID in questa lista.
     */
    public void updateList(SCSLList list) {

        // seleziono list nella listView
        int i = 0;
        // If no UUID matches, i ends equal to the size and the remove below throws
        // IndexOutOfBoundsException. Every list in the adapter must have a non-null UUID.
        for (SCSLList listInList : lists) {
            if (listInList.getUUID().equals(list.getUUID())) {
                break;
            }
            i++;
        }

        // la rimuovo
        lists.remove(i);

        // l'aggiungo di nuovo aggiornata
        lists.add(i, list);
    }

    /**
     * Removes only the first element that equals the argument; nothing changes if none does.
     */
    public void removeList(SCSLList list) {
        lists.remove(list);
    }


    public View getView(int i, View convertView, final ViewGroup parent) {

        ViewHolder vh = null;

        // riferimento all'item dell'adapter in focus
        final SCSLList list = lists.get(i);

        // A new row is inflated only when there is no recycled view; the holder stored in the tag
        // saves the findViewById calls on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shoppinglist_list_item, null);
            vh = new ViewHolder();
            vh.container = (RelativeLayout) convertView.findViewById(R.id.container);
            vh.textView = (TextView) convertView.findViewById(R.id.text);
            vh.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // il nome della lista della spesa
        vh.textView.setText(list.getTitle());

        // On phones every row gets the same background and the selected position is ignored.
        if (SCSLMainFragment.isTablet) {

            if (mSelectedPosition == i) {
                vh.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bkg_list_selector));
                vh.textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                vh.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_selector));
                vh.textView.setTextColor(context.getResources().getColor(R.color.blue_label));

            }
        } else {

            vh.container.setBackgroundResource(R.drawable.shoppinglist_item_row_bg_normal);

        }

        if (dragMode) {

            vh.imageView.setImageDrawable(dragDrawable);

        } else {

            // The image is cleared first so a recycled row does not keep the led of the list it
            // showed before while the query is still running.
            final ImageView ledImageViewFinal = vh.imageView;

            /*
             * Default vuoto, poi metto il drawable del ledello giallo
             * se ci sono news.
             */
            ledImageViewFinal.setImageDrawable(null);

            /*
             * Query sul database in asincrono.
             */
            new AsyncTask<Void, Void, SCSLList>() {

                // The record is read again from the database rather than taken from the in-memory
                // list, so the news flag matches what is stored.
                @Override
                protected SCSLList doInBackground(Void... voids) {

                    return new Select()
                            .from(SCSLList.class)
                            .where("UUID = ?", list.getUUID())
                            .executeSingle();
                }

                @Override
                protected void onPostExecute(SCSLList dbList) {
                    super.onPostExecute(dbList);

                    boolean hasGotNews = false;
                    // A list missing from the database is treated as having no news, so no led is
                    // shown.
                    if (null != dbList) {
                        hasGotNews = dbList.hasGotNews();
                    }

                    ledImageViewFinal.setImageDrawable(hasGotNews ? ledDrawable : null);
                }
            }.execute();
        }

        return convertView;
    }

    class ViewHolder {

        RelativeLayout container;
        TextView textView;
        ImageView imageView;

    }

}
