/*
 * Asks the user to confirm deleting a whole list, showing its title and localized texts. Yes calls
 * listener.onDelete and then closes the dialog, while No or back only closes it. The deleting
 * itself is left to the listener.
 */
package it.galrivex.mobile.shoppinglist.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.model.SCSLList;

public class SCSLListDeleteDialog extends Dialog {

    private Context context;
    private ListDeleteDialogListener listener;
    private SCSLList list;

    public interface ListDeleteDialogListener {
        void onDelete();
    }

    public SCSLListDeleteDialog(Context context, SCSLList list, ListDeleteDialogListener listener) {
        super(context);
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same layout as the item delete dialog. The view with id text holds the list title and
        // the view with id title holds the message.
        setContentView(R.layout.shoppinglist_list_delete_dialog);
        setCancelable(true);

        TextView titleTextView = (TextView) findViewById(R.id.text);
        TextView labelTextView = (TextView) findViewById(R.id.title);
        Button noButton = (Button) findViewById(R.id.no);
        Button yesButton = (Button) findViewById(R.id.yes);

        // The list given to the constructor must be non-null.
        titleTextView.setText(list.getTitle());
        labelTextView.setText(Dictionary.getString("lista_spesa_list_delete_message"));
        noButton.setText(Dictionary.getString("lista_spesa_list_delete_no"));
        yesButton.setText(Dictionary.getString("lista_spesa_list_delete_yes"));

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is called before dismiss and must have been passed in non-null.
                listener.onDelete();
                dismiss();
            }
        });
    }
}
