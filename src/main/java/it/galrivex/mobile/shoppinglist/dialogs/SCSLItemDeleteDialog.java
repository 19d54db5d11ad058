/*
 * Asks the user to confirm deleting one shopping list item, showing its title and localized texts.
 * Yes calls listener.onDelete and then closes the dialog, while No or back only closes it. The
 * dialog deletes nothing itself and leaves that to the listener.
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
import it.galrivex.mobile.shoppinglist.model.SCSLItem;

public class SCSLItemDeleteDialog extends Dialog {

    private Context context;
    private ItemDeleteDialogListener listener;
    private SCSLItem item;

    public interface ItemDeleteDialogListener {
        void onDelete();
    }

    public SCSLItemDeleteDialog(Context context, SCSLItem item, ItemDeleteDialogListener listener) {
        super(context);
        this.context = context;
        this.item = item;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the list delete layout. The view with id text holds the item title and the view
        // with id title holds the message.
        setContentView(R.layout.shoppinglist_list_delete_dialog);
        // Cancelling with back or outside touch dismisses the dialog without calling the listener.
        setCancelable(true);

        TextView titleTextView = (TextView) findViewById(R.id.text);
        TextView labelTextView = (TextView) findViewById(R.id.title);
        Button noButton = (Button) findViewById(R.id.no);
        Button yesButton = (Button) findViewById(R.id.yes);

        // The item passed to the constructor must be non-null here.
        titleTextView.setText(item.getTitle());
        labelTextView.setText(Dictionary.getString("lista_spesa_item_delete_message"));
        noButton.setText(Dictionary.getString("lista_spesa_item_delete_no"));
        yesButton.setText(Dictionary.getString("lista_spesa_item_delete_yes"));

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener runs before dismiss and must not be null, since the constructor
                // stores it as given.
                listener.onDelete();
                dismiss();
            }
        });
    }
}
