/*
 * Lets the user edit a short text prefix for an item. The field is prefilled with oldPrefix and
 * the cursor is placed, then Save trims the text and hands it to the listener. Cancel or back
 * closes the dialog without calling the listener.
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

public class SCSLItemPrefixDialog extends Dialog {

    private ItemPrefixDialogListener listener;
    private String title;
    private String oldPrefix;

    public interface ItemPrefixDialogListener {
        void onPrefixSet(String prefix);
    }

    public SCSLItemPrefixDialog(Context context, String title, String oldPrefix, ItemPrefixDialogListener listener) {
        super(context);

        this.oldPrefix = oldPrefix;
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppinglist_item_prefix_dialog);
        setCancelable(true);

        TextView titleTextView = (TextView) findViewById(R.id.text);
        TextView labelTextView = (TextView) findViewById(R.id.title);
        final EditText editText = (EditText) findViewById(R.id.edittext);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        Button saveButton = (Button) findViewById(R.id.save);

        titleTextView.setText(title);

        // A null oldPrefix leaves the field empty with the default cursor.
        if (oldPrefix != null) {

            editText.setText(oldPrefix);

            // The cursor goes to the end of the old prefix but no further than position 6. For
            // example, "abc" puts it at 3, while "abcdefgh" puts it at 6, in the middle of the
            // text.
            if (oldPrefix.length() > 6) {
                editText.setSelection(6);

            } else {
                editText.setSelection(oldPrefix.length());
            }
        }

        labelTextView.setText(Dictionary.getString("lista_spesa_item_prefix_prefix"));
        cancelButton.setText(Dictionary.getString("lista_spesa_item_prefix_cancel"));
        saveButton.setText(Dictionary.getString("lista_spesa_item_prefix_save"));

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No validation is done, so a blank or all-space field reaches the listener as "".
                String prefix = editText.getText().toString().trim();
                listener.onPrefixSet(prefix);
                dismiss();
            }
        });
    }
}
