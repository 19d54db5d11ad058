/*
 * Shows a fixed five-entry action menu for one list under its title. Tapping an entry calls the
 * matching listener method and then closes the dialog. Cancelling with back closes it without
 * calling the listener.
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
import it.galrivex.mobile.shoppinglist.model.SCSLList;

import java.util.ArrayList;

public class SCSLListActionDialog extends Dialog {

    private Context context;
    private ListView listView;
    private ListActionDialogListener listener;
    /**
     * Read only for its title in onCreate.
     */
    private SCSLList list;
    private TextView titleTextView;

    public interface ListActionDialogListener {

        void onRename();

        void onSendEmail();

        void onReorder();

        void onShare();

        void onDelete();
    }

    public SCSLListActionDialog(Context context, SCSLList list, ListActionDialogListener listener) {

        super(context);

        this.context = context;
        this.list = list;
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
        titleTextView.setText(list.getTitle());

        // The order here must match the positions in the switch below: 0 rename, 1 reorder, 2
        // delete, 3 share, 4 send email. This order differs from the order of the listener's
        // methods, so adding or moving an entry means changing both places.
        final ArrayList<String> actions = new ArrayList<>();
        actions.add(Dictionary.getString("lista_spesa_list_action_rename"));
        actions.add(Dictionary.getString("lista_spesa_list_action_reorder"));
        actions.add(Dictionary.getString("lista_spesa_list_action_delete"));
        actions.add(Dictionary.getString("lista_spesa_list_action_share"));
        actions.add(Dictionary.getString("lista_spesa_list_action_sendemail"));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.shoppinglist_action_item, actions);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatch by position works because the menu never changes. Any position outside
                // 0 to 4 does nothing and leaves the dialog open.
                switch (position) {

                    case 0:
                        listener.onRename();
                        dismiss();
                        break;
                    case 1:
                        listener.onReorder();
                        dismiss();
                        break;
                    case 2:
                        listener.onDelete();
                        dismiss();
                        break;
                    case 3:
                        listener.onShare();
                        dismiss();
                        break;
                    case 4:
                        listener.onSendEmail();
                        dismiss();
                        break;
                }
            }
        });
    }
}
