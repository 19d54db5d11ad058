/*
 * Builds the message form, with a reason dropdown, a free-text message, read-only user details and
 * a privacy checkbox, and forwards its privacy and submit clicks to the hosting activity through
 * FormCallbacks. Validation and sending happen in the activity, which reads these views by id. The
 * fragment itself only fills the texts, supplies the dropdown data and offers clearFields for use
 * after a successful send. The dropdown is built from the activity's reasons list, so that list
 * must be set before the view is created.
 */
package it.galrivex.mobile.talkwithus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class TalkWithUsFormFragment extends Fragment {
    private TextView mPrivacyInfoButtonLabel;
    private TextView mDataContactLabel;
    private FormCallbacks mFormCallbacks;
    private EditText mReasonEditText;
    private CheckBox mPrivacyChkBox;
    private Spinner dropDown;
    private TextView mContactName;
    private TextView mContactSurname;
    private TextView mContactMail;
    private TextView mContactFidatyCard;
    private Button mButtonForm;
    /**
     * Created with the fragment, so retries posted by setUserData run on the looper of the thread
     * that built it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_with_us_form,
                container, false);
        findAllViews(rootView);
        setTexts();

        //Set data init for spinners
        List<String> reasons = new ArrayList<String>();
        // Index 0 is a dictionary placeholder and starts selected; the activity's validation
        // treats it as no reason chosen. With reasons [A, B], the dropdown shows [placeholder, A,
        // B].
        reasons.add(0, Dictionary.getString("parla_con_noi_form_reason"));
        // The activity's reasons list must be non-null here, or addAll throws while the view is
        // being created.
        reasons.addAll(((TalkWithUsActivity) getActivity()).reasons);
        ArrayAdapter<String> dropdownAdadpter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, reasons);
        dropdownAdadpter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropDown.setAdapter(dropdownAdadpter);

        //Implements listener on all buttons
        rootView.findViewById(R.id.privacy_row_click).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both clicks only notify the activity, which does the navigation, validation and
                // sending.
                mFormCallbacks.clickOnPrivacyButton();
            }
        });

        rootView.findViewById(R.id.button_form).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mFormCallbacks.clickOnSubmitButton();
            }
        });
        return rootView;
    }

    /**
     * Put text into UI
     */
    private void setTexts() {
        // The header belongs to the activity layout and is shared by the screens; each fragment
        // writes its own title into it when its view is created.
        TextView mHeader = (TextView) getActivity().findViewById(R.id.page_descriprion);
        mHeader.setText(Dictionary.getString("parla_con_noi_form_title"));
        mDataContactLabel.setText(Dictionary.getString("parla_con_noi_form_user_header"));
        setUserData();
        mPrivacyInfoButtonLabel.setText(Dictionary.getString("parla_con_noi_form_privacy"));
        mPrivacyChkBox.setText(Dictionary.getString("parla_con_noi_form_privacy_accept"));
        mReasonEditText.setHint(Dictionary.getString("parla_con_noi_form_message_hint"));
        mReasonEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Disallow the touch request for parent
                // scroll on touch of
                // child view
                if (view.getId() == R.id.motivation_edit_text) {
                    // While a finger is on the message field, the parent is asked not to intercept
                    // touches, so the field's own scrolling wins over an enclosing scroll
                    // container. Returning false still lets the field handle the event normally.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits, so only the kind of action is
                    // compared; the hold on the parent is released on ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                }
                return false;
            }
        });
        mButtonForm.setText(Dictionary.getString("parla_con_noi_form_send"));
    }

    /**
     * Set user information into UI - retried after 500 ms if it fails
     */
    private void setUserData() {
        // Each label becomes "label: value", with an empty value when there is no user. The card
        // line depends instead on the card points being present, and then asks for the selected
        // card's id.
        try {
            mContactName
                    .setText(Dictionary.getString("parla_con_noi_form_user_name")
                            + ": "
                            + ((CommonsBase.getInstance().getUser() != null) ? CommonsBase
                            .getInstance().getUser().getName() : ""));
            mContactSurname
                    .setText(Dictionary
                            .getString("parla_con_noi_form_user_surname")
                            + ": "
                            + ((CommonsBase.getInstance().getUser() != null) ? CommonsBase
                            .getInstance().getUser().getSurname() : ""));
            mContactMail.setText(Dictionary.getString("parla_con_noi_form_user_email")
                    + ": "
                    + ((CommonsBase.getInstance().getUser() != null) ? CommonsBase
                    .getInstance().getUser().getUsername() : ""));
            mContactFidatyCard
                    .setText(Dictionary.getString("parla_con_noi_form_user_card")
                            + ": "
                            + ((CommonsBase.getInstance()
                            .getFidatyCardsPoints() != null) ? CommonsBase
                            .getInstance().getSelectedCardById(getActivity()).getCardId() : ""));
        } catch (Exception ex) {
            DLog.i("SET USER DATA", "FAILED: retrying in 500ms");

            // Any exception schedules the whole method again 500 ms later. There is no retry
            // limit, so it repeats until one pass completes without throwing.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    setUserData();
                }
            }, 500);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time if the host cannot receive the form's clicks.
        if (!(activity instanceof FormCallbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
        mFormCallbacks = (FormCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the activity afterwards.
        mFormCallbacks = null;
    }

    /**
     * Callback reference to parent activity for this event
     */
    public interface FormCallbacks {

        public void clickOnPrivacyButton();

        public void clickOnSubmitButton();

    }

    /**
     * Initialize view
     *
     * @param rootView inflated layout of the fragment
     */
    private void findAllViews(View rootView) {
        mDataContactLabel = (TextView) rootView.findViewById(R.id.data_contact_label);
        mContactName = (TextView) rootView.findViewById(R.id.contact_name);
        mContactSurname = (TextView) rootView.findViewById(R.id.contact_surname);
        mContactFidatyCard = (TextView) rootView
                .findViewById(R.id.contact_fidaty_card);
        mContactMail = (TextView) rootView.findViewById(R.id.contact_mail);
        dropDown = (Spinner) rootView.findViewById(R.id.spinner1);
        mReasonEditText = (EditText) rootView.findViewById(R.id.motivation_edit_text);

        mPrivacyChkBox = (CheckBox) rootView.findViewById(R.id.chkPrivacy);
        mPrivacyInfoButtonLabel = (TextView) rootView.findViewById(R.id.privacy_info_button_label);
        mButtonForm = (Button) rootView.findViewById(R.id.button_form);
    }

    /**
     * Resets only the message and the privacy box and leaves the selected reason as it is, so the
     * next send needs a new message and renewed consent.
     */
    public void clearFields() {
        mReasonEditText.setText("");
        mPrivacyChkBox.setChecked(false);
    }


}
