/*
 * Builds the action menu for one item from its completed flag, its product ID and the addPhoto
 * option, then shows the entries in a list. A tap is mapped back to a listener call by comparing
 * the tapped label with the same Dictionary keys, and the dialog closes after any tap. An open
 * item with product ID "42" gets rename, change amount, change photo, reorder and delete. A
 * completed item gets delete only.
 */
package it.galrivex.mobile.shoppinglist.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;

import java.util.ArrayList;

public class SCSLItemsActionDialog extends Dialog {

    private Context context;
    private ListView listView;
    private ItemActionDialogListener listener;
    private SCSLItem item;
    private TextView titleTextView;
    /**
     * Only affects items whose product ID is "-1": true shows the add photo label instead of
     * change photo, and both lead to onChangePhoto.
     */
    private boolean addPhoto;

    public interface ItemActionDialogListener {

        void onRename();

        void onChangeAmount();

        void onChangePhoto();

        void onReorder();

        void onDelete();
    }

    public SCSLItemsActionDialog(Context context, SCSLItem item, boolean addPhoto, ItemActionDialogListener listener) {

        super(context);

        this.context = context;
        this.item = item;
        this.addPhoto = addPhoto;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppinglist_list_action_dialog);
        setCancelable(true);

        titleTextView = (TextView) findViewById(R.id.text);
        listView = (ListView) findViewById(R.id.dialogListview);
        titleTextView.setText(item.getTitle());

        final ArrayList<String> actions = new ArrayList<>();

        // Boolean.TRUE.equals treats a null completed flag as not completed.
        if (!Boolean.TRUE.equals(item.isCompleted())) {
            actions.add(Dictionary.getString("lista_spesa_item_action_rename"));
        }

        // Amount change is offered only for items with a real product ID, meaning not "-1".
        // getProductID must be non-null, because it is evaluated before the completed check even
        // for completed items.
        if (!item.getProductID().equalsIgnoreCase("-1") && !Boolean.TRUE.equals(item.isCompleted())) {
            actions.add(Dictionary.getString("lista_spesa_item_action_change_amount"));
        }
        if (!Boolean.TRUE.equals(item.isCompleted())) {
            // For example, an item with ID "-1" and addPhoto false still gets the change photo
            // label.
            if (item.getProductID().equals("-1") && addPhoto) {
                actions.add(Dictionary.getString("lista_spesa_item_action_addphoto"));
            } else {
                actions.add(Dictionary.getString("lista_spesa_item_action_changephoto"));
            }
        }

        if (!Boolean.TRUE.equals(item.isCompleted())) {
            actions.add(Dictionary.getString("lista_spesa_item_action_reorder"));
        }

        actions.add(Dictionary.getString("lista_spesa_item_action_delete"));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.shoppinglist_action_item, actions);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatch goes by label text, not by position, because the entries shown vary per
                // item. If two keys ever produced the same text, the earlier branch would win.
                String action = actions.get(position);

                if (action.equals(Dictionary.getString("lista_spesa_item_action_rename"))) {

                    listener.onRename();

                } else if (action.equals(Dictionary.getString("lista_spesa_item_action_change_amount"))) {

                    listener.onChangeAmount();

                } else if (action.equals(Dictionary.getString("lista_spesa_item_action_changephoto"))) {

                    listener.onChangePhoto();
                } else if (action.equals(Dictionary.getString("lista_spesa_item_action_addphoto"))) {

                    listener.onChangePhoto();

                } else if (action.equals(Dictionary.getString("lista_spesa_item_action_reorder"))) {

                    listener.onReorder();

                } else if (action.equals(Dictionary.getString("lista_spesa_item_action_delete"))) {

                    listener.onDelete();
                }
                // Runs for every tap, including one that matched no branch.
                dismiss();
            }
        });
    }
}
