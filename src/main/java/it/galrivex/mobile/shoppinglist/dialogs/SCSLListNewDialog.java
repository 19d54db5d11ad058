/*
 * Asks for the name of a new list. Save trims the text and passes it to the listener, then closes
 * the dialog.
 */
package it.galrivex.mobile.shoppinglist.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;

public class SCSLListNewDialog extends Dialog {

    private NewListDialogListener listener;

    public interface NewListDialogListener {
        void onNewListSet(String name);
    }

    public SCSLListNewDialog(Context context, NewListDialogListener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppinglist_promo_new_list_dialog);
        // Only a save button is wired, so back or outside touch is the only way out without
        // calling the listener.
        setCancelable(true);

        TextView titleTextView = (TextView) findViewById(R.id.text);
        TextView labelTextView = (TextView) findViewById(R.id.title);
        final EditText editText = (EditText) findViewById(R.id.edittext);
        Button saveButton = (Button) findViewById(R.id.save);

        titleTextView.setText(Dictionary.getString("lista_spesa_promotion_new_list_titolo"));
        labelTextView.setText(Dictionary.getString("lista_spesa_promotion_new_list_messaggio"));
        saveButton.setText(Dictionary.getString("lista_spesa_promotion_new_list_button"));

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank field reaches the listener as "", and any check on the name is left to
                // the caller.
                String name = editText.getText().toString().trim();
                listener.onNewListSet(name);
                dismiss();
            }
        });
    }
}
