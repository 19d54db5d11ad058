package it.galrivex.mobile.shoppinglist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.activeandroid.query.Select;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLListNewDialog;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLListMovement;
import it.galrivex.mobile.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * L'adapter utilizzato nel dialog per l'inserimento di un item in lista.
 */
public class SCSLListAddDialogAdapter extends BaseAdapter {

    /*
     * Gli item spuntati nella ListView.
     */
    private final List<CheckedTextView> mChecks = new ArrayList<CheckedTextView>();

    /*
     * Contesti
     */
    private Context context;
    private LayoutInflater inflater;

    /*
     * Sorgente dati, posso aggiungere liste e spostare
     */
    private List<SCSLList> lists;

    /*
     * L'item selezionato
     */
    private SCSLList mSelectedItem;

    public SCSLListAddDialogAdapter(Context context) {

        List<SCSLList> listsFromDB = new Select()
                .from(SCSLList.class)
                .orderBy("sortIndex ASC")
                .execute();

        this.lists = new ArrayList<SCSLList>();
        // Position 0 is a null placeholder for the "add new" row, so real lists start at index 1
        // and every access must handle null there.
        this.lists.add(null); // first item, "add new"
        this.lists.addAll(listsFromDB);

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // The placeholder row has no database id, so 0 is returned.
        return lists.get(i) == null ? 0 : lists.get(i).getId();
    }

    /**
     * Sia che venga selezionato il check di una lista
     * già esistente sia che venga aggiunta a mano una
     * lista nuova, voglio che in quel item compaia
     * la spunta.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder vh = null;

        // riferimento all'item dell'adapter in focus
        final SCSLList list = lists.get(i);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shoppinglist_list_item_add_dialog, null);
            vh = new ViewHolder();
            vh.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.channels_alert_checked_text);
            vh.plusImageView = (ImageView) convertView.findViewById(R.id.plus);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Only index 0 shows the plus button; list is null here and must not be dereferenced.
        if (i == 0) {

            /*
             * Configuro il plus image per l'inserimento di
             * una nuova lista.
             */
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SCSLListNewDialog dialog = new SCSLListNewDialog(
                            DisplayUtils.getThemedContext(v.getContext()),
                            new SCSLListNewDialog.NewListDialogListener() {

                                @Override
                                public void onNewListSet(String newList) {

                                    if (newList.length() > 0) {

                                        // Long.MIN_VALUE as the sort index together with the "IH"
                                        // movement places the new list at the top.
                                        SCSLList list = SCSLList.newList(newList, Long.MIN_VALUE);
                                        list.save();

                                        /*
                                         * Creo il movement di inserimento in testa.
                                         */
                                        SCSLListMovement listMovement = SCSLListMovement.newListMovement(list.getUUID(), "IH", 0);
                                        listMovement.save();

                                        /*
                                         * E la aggiungo alla lista degli item
                                         * dell'adapter per "spuntarla" così come
                                         * faccio quando seleziono il check di una
                                         * lista già esistente.
                                         */
                                        lists.add(1, list);
                                        mSelectedItem = list;
                                        notifyDataSetChanged();

                                        // Seleziono l'elemento, cioè metto la spunta
                                        View view = getView(1, null, null);
                                        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.channels_alert_checked_text);
                                        checkedTextView.setChecked(true);
                                    }
                                }
                            });

                    dialog.show();
                }
            };

            convertView.setOnClickListener(listener);
            vh.plusImageView.setOnClickListener(listener);

            vh.checkedTextView.setVisibility(View.INVISIBLE);
            vh.plusImageView.setVisibility(View.VISIBLE);

        } else {

            /*
             * Gli item sono cliccabili soltanto sul CheckedTextView.
             */
            convertView.setOnClickListener(null);

            vh.checkedTextView.setText(list.getTitle());
            vh.checkedTextView.setChecked(list == mSelectedItem);
            vh.checkedTextView.setVisibility(View.VISIBLE);
            vh.plusImageView.setVisibility(View.INVISIBLE);

            /*
             * Gestisco la selezione di ogni singolo elemento.
             */
            vh.checkedTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    /*
                     * Deseleziono tutto
                     */
                    for (CheckedTextView c : mChecks) {
                        c.setChecked(false);
                    }

                    /*
                     * Seleziono quello cliccato.
                     */
                    ((CheckedTextView) v).setChecked(true);
                    mSelectedItem = list;
                }
            });

            // Rows are recycled, so each CheckedTextView is kept once; clearing them all on click
            // removes the check from every visible row.
            if (!mChecks.contains(vh.checkedTextView)) {
                mChecks.add(vh.checkedTextView);
            }

        }

        return convertView;
    }

    class ViewHolder {
        CheckedTextView checkedTextView;
        ImageView plusImageView;
    }

    public SCSLList getSelectedItem() {
        return mSelectedItem;
    }
}
