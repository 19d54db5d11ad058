/*
 * Lets the user invite someone by email to share a list. The address is typed in or filled from an
 * "email_invitation" broadcast; the contact button only starts the system contact picker through
 * the activity. Sharing checks the address, shows a progress dialog and posts the list's UUID, the
 * address and the trimmed message. On success it hides the keyboard and asks the parent to close
 * the last fragment; on failure it shows an error alert. setList and setParent must be called
 * before the share button is used.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.SCSLShareActivity;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.utils.Utils;

public class SCSLShareFragment extends SCSLBaseFragment {

    private SCSLShareActivity mainParent;
    private SCSLList list;

    private ShareEmailReceiver shareEmailReceiver;
    private EditText txtEmail, txtMsg;
    /**
     * Request code sent with the contact picker. The picker is started through the activity, so
     * the result reaches the activity's onActivityResult with this code, not this fragment.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;  

    /**
     * The receiver made here is replaced in onCreateView; onDestroy unregisters whichever instance
     * the field holds at that point.
     */
    public SCSLShareFragment(){
        shareEmailReceiver = new ShareEmailReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.shoppinglist_share_invitation, container, false);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        titleTextView.setText(Dictionary.getString("lista_spesa_list_action_share"));

        TextView subtitleTextView = (TextView) rootView.findViewById(R.id.subtitleTextView);
        subtitleTextView.setText(Dictionary.getString("lista_spesa_lista_sharing_invite_subtitle"));

        ImageButton bContactBrowser = (ImageButton) rootView.findViewById(R.id.contact_browser);
        txtEmail = (EditText) rootView.findViewById(R.id.txtEmail);
        Button btn_share_list = (Button) rootView.findViewById(R.id.btn_share_list);
        txtMsg = (EditText) rootView.findViewById(R.id.txt_message);

        bContactBrowser .setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);    
                getActivity().startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);  
            }  
        });  

        btn_share_list.setOnClickListener(new View.OnClickListener() {  

            @Override  
            public void onClick(View v) {  

                // Both fields are trimmed, so surrounding spaces are removed before the check and
                // before sending; an invalid address shows an alert and makes no request.
                String email = txtEmail.getText().toString().trim();
                String msg = txtMsg.getText().toString().trim();
                if(Utils.isEmailValid(email)){
                    showProgressDialog(Dictionary.getString("lista_spesa_lista_sharing_progress_message"));
                    NetworkService.getInstance().postShoppingListSharing(new NetworkServiceListener() {
                        @Override
                        public void onNetworkCallSucceeded() {
                            // The success path calls mainParent.closeLastFragment straight from
                            // the callback, so setParent must have been called.
                            super.onNetworkCallSucceeded();
                            hideProgressDialog();
                            hideKeyboard();
                            mainParent.closeLastFragment();         
                        }

                        @Override
                        public void onNetworkCallFailed(int statusCode) {
                            super.onNetworkCallFailed(statusCode);
                            // The progress dialog is hidden first; if the fragment has been
                            // detached by then, no alert is shown.
                            hideProgressDialog();
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAlert(Dictionary.getString("lista_spesa_lista_sharing_error_share_title"), Dictionary.getString("lista_spesa_lista_sharing_error_share_message"), Dictionary.getString("lista_spesa_lista_sharing_error_share_button"), null);  
                                }
                            });
                        }
                    }, list.getUUID(), email, msg);
                }else{
                    showAlert(null, Dictionary.getString("lista_spesa_lista_sharing_wrong_mail"), Dictionary.getString("lista_spesa_lista_sharing_wrong_mail_button"), null);                      
                }  
            } 

        });

        shareEmailReceiver = new ShareEmailReceiver();
        // Registered once per view, paired with the unregister in onDestroy.
        getActivity().registerReceiver(shareEmailReceiver, new IntentFilter("email_invitation")); 

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(shareEmailReceiver);
    }

    public class ShareEmailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String email = intent.getStringExtra("email_invitation_data");
            // Only a non-empty address replaces the field, so an empty broadcast leaves any typed
            // text in place.
            if (email != null && !"".equals(email)) {
                txtEmail.setText(email);
            }
        }
    }

    public void setList(SCSLList list){
        this.list = list;
    }

    public void setParent(SCSLShareActivity parent){
        mainParent = parent;
    }

    private void hideKeyboard(){
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window can supply the token; the message field is used here, so
        // the view must already exist.
        imgr.hideSoftInputFromWindow(txtMsg.getWindowToken(), 0);
    }
}
