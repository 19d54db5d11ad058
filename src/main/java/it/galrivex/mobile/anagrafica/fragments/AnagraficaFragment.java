/*
 * Shows and edits the signed-in user's profile. The form has owner data that is read-only or
 * filled from a tax-code lookup, a permanent address with cascading province, city and zip-code
 * spinners, and privacy and newsletter checkboxes. On resume the profile is fetched once, followed
 * by the geographical lists for its address. If those lists arrive the form opens in edit mode; if
 * that second load fails the form is shown read-only and the submit button is hidden. One Saripaar
 * Validator serves two callers, the submit button and a debounced tax-code watcher, and the shared
 * submitButtonPressed flag tells its listener which one ran. Each network request is paired with a
 * progress dialog that its completion and failure callbacks dismiss.
 */
package it.galrivex.mobile.anagrafica.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.mobsandgeeks.saripaar.annotation.Select;

import it.galrivex.mobile.anagrafica.model.City;
import it.galrivex.mobile.anagrafica.model.Province;
import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.anagrafica.model.UserProfileInformationModificationResponse;
import it.galrivex.mobile.anagrafica.requests.UserProfileInformationGeographicalDataRequest;
import it.galrivex.mobile.anagrafica.util.FormUtil;
import it.galrivex.mobile.anagrafica.util.ProfileEditingDialogUtil;
import it.galrivex.mobile.anagrafica.validation.StringDataAdapter;
import it.galrivex.mobile.anagrafica.validation.ValidTaxCode;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.DialogUtil;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.common.ValidationUtil;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.net.task.GetTaxCodeInformation;
import it.galrivex.mobile.net.task.PutUserProfileInformation;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.List;

/**
 * Fragment for the main page of the Anagrafica section.
 */
public class AnagraficaFragment extends Fragment {

    /**
     * Accepts an optional leading plus followed by any number of digits, so "+0212" and "0212"
     * match while "02-12" does not. The empty string also matches, so an empty phone field passes
     * this rule.
     */
    private static final String PHONE_NUMBER_REGEX = "\\+?\\d*";

    /**
     * The profile last loaded or saved. It stays null until the first load succeeds, and that null
     * is what makes onResume fetch it. createUserProfileInformationWithForm builds the update
     * payload from it. After a save, it is replaced only once the user taps the confirmation
     * alert.
     */
    private UserProfileInformation userProfileInformation;

    /**
     * Public no-argument constructor, which the Android fragment framework needs to re-create
     * fragments.
     */
    public AnagraficaFragment() {
    }

    /* Owner fields */
    private TextView ownerNameText;

    private TextView ownerSurnameText;

    /**
     * Three Saripaar rules guard the tax code. Every message attribute here and on the fields
     * below is a Dictionary key, not display text; onValidationFailed looks it up. The pattern
     * spells out 16 characters: six letters, two characters that are digits or one of l, m, n, p
     * to v, one letter from a fixed set, two more of the digit set, one letter, three of the digit
     * set and a final letter (6+2+1+2+1+3+1 = 16, matching TAXCODE_SIZE). Both letter cases are
     * listed, so either case matches.
     */
    @ValidTaxCode(message = "anagrafica_validation_owner_taxcode_invalid_entry")
    @Pattern(
            regex =
                    "^[A-Za-z]{6}[0-9lmnpqrstuvLMNPQRSTUV]{2}[abcdehlmprstABCDEHLMPRST]" +
                            "{1}[0-9lmnpqrstuvLMNPQRSTUV]{2}[A-Za-z]{1}[0-9lmnpqrstuvLMNPQRSTUV]" +
                            "{3}[A-Za-z]{1}" +
                            "$",
            message = "anagrafica_validation_owner_taxcode_invalid_format")
    @NotEmpty(message = "anagrafica_validation_owner_taxcode_empty_field")
    private EditText ownerTaxCodeText;


    /**
     * The birth date, province, municipality and gender views are plain TextViews with no
     * validation rules. Only fillTaxCodeRelatedDataFields writes to them, using either the loaded
     * profile or a tax-code lookup result.
     */
    private TextView ownerBirthDateButton;

    private TextView ownerBirthProvinceCombo;

    private TextView ownerBirthMunicipalityCombo;

    private TextView ownerGenderCombo;

    /* Permanent address fields */
    @Select(message = "anagrafica_validation_permanentaddress_province_missing_value")
    private Spinner permanentAddressProvinceCombo;

    @Select(message = "anagrafica_validation_permanentaddress_city_missing_value")
    private Spinner permanentAddressCityCombo;

    /**
     * Length at which the tax-code watcher schedules a check. It equals the 16 characters the
     * tax-code pattern describes.
     */
    private static final int TAXCODE_SIZE = 16;

    /**
     * House number is required and limited to 10 characters, so "12/B" passes and an empty field
     * fails with the empty_field key.
     */
    @NotEmpty(message =
            "anagrafica_validation_permanentaddress_homenumber_empty_field")
    @Length(max = 10,
            message =
                    "anagrafica_validation_permanentaddress_homenumber_too_long"
    )
    private EditText permanentAddressHouseNumberText;

    /**
     * Street address is required and limited to 30 characters.
     */
    @NotEmpty(message = "anagrafica_validation_permanentaddress_address_empty_field")
    @Length(max = 30,
            message =
                    "anagrafica_validation_permanentaddress_address_too_long")
    private EditText permanentAddressAddressText;

    /**
     * Additional address information has only a 5-character limit and no required rule.
     */
    @Length(max = 5,
            message =
                    "anagrafica_validation_permanentaddress_additionalinformation_empty_field")
    private EditText permanentAddressAddressAdditionalInformationText;

    /**
     * The zip-code choice is required. Its list is loaded for the selected city, so it can only be
     * satisfied after a city is chosen or preloaded.
     */
    @Select(message = "anagrafica_validation_permanentaddress_zipcode_missing_value")
    private Spinner permanentAddressZipCodeSpinner;

    /**
     * Landline is limited to 15 characters in the PHONE_NUMBER_REGEX shape, so a plus followed by
     * 14 digits is the longest accepted value. An empty field passes both rules.
     */
    @Length(max = 15,
            message = "anagrafica_validation_permanentaddress_landlinephone_too_long")
    @Pattern(
            regex = PHONE_NUMBER_REGEX,
            message = "anagrafica_validation_permanentaddress_landlinephone_bad_format")
    private EditText permanentAddressLandlinePhoneText;

    /**
     * Mobile has the same shape with a 13-character limit, so a plus followed by 12 digits is the
     * longest value that passes.
     */
    @Length(max = 13,
            message = "anagrafica_validation_permanentaddress_mobilephone_too_long")
    @Pattern(
            regex = PHONE_NUMBER_REGEX,
            message = "anagrafica_validation_permanentaddress_mobilephone_bad_format")
    private EditText permanentAddressMobilePhoneText;

    /* Privacy and marketing fields */
    private CheckBox promotionalMaterialsCheckbox;

    private CheckBox preferenceAcquisitionCheckbox;

    private CheckBox researchParticipationCheckbox;

    /**
     * Each newsletter checkbox maps to one newsletter flag of UserProfileInformation.
     * fillNewsletterFields reads the flag into the box and createUserProfileInformationWithForm
     * writes it back.
     */
    private CheckBox galrivexCheckbox;

    private CheckBox esselungaacasaCheckbox;

    private CheckBox esserbellaCheckbox;

    private Button submitButton;

    /**
     * The only Saripaar Validator over this fragment's annotated fields. initializeSubmitButton
     * builds it, and its listener is UpdateDataOnValidationListener.
     */
    private Validator validator;

    /**
     * Tells UpdateDataOnValidationListener who called validate(). It is true only while the submit
     * button's call runs and false when the tax-code watcher's runnable calls it. It is reset as
     * soon as validate() returns, so the listener sees true only for callbacks made during that
     * call.
     */
    private boolean submitButtonPressed;

    /**
     * Debouncing watcher for the tax-code field. fillFormWithData creates and attaches it only for
     * editable profiles; otherwise it stays null and attachTaxCodeTextWatcher does nothing.
     */
    private MyTextWatcher taxCodeTextWatcher;

    /**
     * Inflates the editing layout and wires each section in order, labels first and then the views
     * that later steps read. The submit button comes last, and setting it up also creates the
     * validator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Reports entry into this section to the remote logger. The save path later logs a
        // sub-section under the same section name.
        RemoteLogger.logSection("DATI_ANAGRAFICI");
        View view = inflater.inflate(R.layout.anagrafica_editing, container, false);

        /* Owner section */
        initializeOwnerLabels(view);
        initializeOwnerViews(view);

        /* Permanent Address section */
        initializePermanentAddressLabels(view);
        initializePermanentAddressViews(view);

        /* Privacy section */
        initializePrivacyLabels(view);
        initializePrivacyViews(view);

        /* Newsletters section */
        initializeNewslettersLabels(view);
        initializeNewslettersViews(view);

        /* Submit button */
        initializeSubmitButton(view);

        return view;
    }

    /**
     * Sets the owner section's header and field labels from Dictionary keys through FormUtil. Only
     * static text is set here, no profile values.
     */
    private void initializeOwnerLabels(View view) {
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_owner_header,
                "anagrafica_form_owner_header");
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_owner_name_text_label,
                "anagrafica_form_owner_name_label");
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_owner_surename_text_label,
                "anagrafica_form_owner_surname_label");
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_owner_taxcode_text_label,
                "anagrafica_form_owner_taxcode_label");
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_owner_birthdate_combo_label,
                "anagrafica_form_owner_birthdate_label");
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_owner_provinceofbirth_spinner_label,
                "anagrafica_form_owner_provinceofbirth_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_owner_municipalityofbirth_spinner_label,
                "anagrafica_form_owner_cityofbirth_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_owner_gender_spinner_label,
                "anagrafica_form_owner_gender_label");
    }

    /**
     * Binds the owner views and gives them Dictionary-based hints or initial text. Only the tax
     * code is an EditText. The birth fields are bound as TextViews and are filled later by
     * fillTaxCodeRelatedDataFields.
     */
    private void initializeOwnerViews(View view) {
        ownerNameText = (TextView) view.findViewById(R.id.anagrafica_editing_owner_name_text);
        ownerNameText.setHint(Dictionary.getString("anagrafica_form_owner_header"));
        ownerSurnameText =
                (TextView) view.findViewById(R.id.anagrafica_editing_owner_surename_text);
        ownerSurnameText.setHint(Dictionary.getString("anagrafica_form_owner_surname_label"));
        ownerTaxCodeText = (EditText) view.findViewById(R.id.anagrafica_editing_owner_taxcode_text);
        ownerTaxCodeText.setHint(Dictionary.getString("anagrafica_form_owner_taxcode_label"));

        ownerBirthDateButton = (TextView) view.findViewById(R.id.anagrafica_editing_owner_birthdate_combo);
        ownerBirthDateButton.setHint(Dictionary.getString("anagrafica_form_owner_birthdate_label"));

        ownerBirthProvinceCombo = (TextView) view.findViewById(R.id
                .anagrafica_editing_owner_provinceofbirth_spinner);
        ownerBirthProvinceCombo.setHint(
                Dictionary.getString("anagrafica_form_owner_provinceofbirth_label"));
        ownerBirthMunicipalityCombo = (TextView) view.findViewById(R.id
                .anagrafica_editing_owner_municipalityofbirth_spinner);
        ownerBirthMunicipalityCombo.setText(Dictionary.getString("anagrafica_form_owner_cityofbirth_label"));

        ownerGenderCombo = (TextView) view.findViewById(R.id.anagrafica_editing_owner_gender_spinner);
        ownerGenderCombo.setText(Dictionary.getString("anagrafica_form_owner_gender_label"));
    }

    /**
     * Labels for the permanent-address section, set the same way as in initializeOwnerLabels.
     */
    private void initializePermanentAddressLabels(View view) {
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_permamnentaddress_header,
                "anagrafica_form_permanentaddress_header");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_province_spinner_label,
                "anagrafica_form_permanentaddress_province_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_city_spinner_label,
                "anagrafica_form_permanentaddress_city_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_housenumber_text_label,
                "anagrafica_form_permanentaddress_housenumber_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_address_text_label,
                "anagrafica_form_permanentaddress_address_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_address_additional_info_text_label,
                "anagrafica_form_permanentaddress_additionalinfo_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_zipcode_text_label,
                "anagrafica_form_permanentaddress_zipcode_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_landlinephone_text_label,
                "anagrafica_form_permanentaddress_landline_label");
        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_permanentaddress_mobilephone_text_label,
                "anagrafica_form_permanentaddress_mobile_label");
    }

    /**
     * Binds the address widgets. Only the EditTexts get hints here. The three spinners get a hint
     * string later, when FormUtil.configureSpinner or configureAdapter builds their adapters.
     */
    private void initializePermanentAddressViews(View view) {
        permanentAddressProvinceCombo =
                (Spinner) view.findViewById(R.id.anagrafica_editing_permanentaddress_province_spinner);

        permanentAddressCityCombo =
                (Spinner) view.findViewById(R.id.anagrafica_editing_permanentaddress_city_spinner);

        // The zip code is a Spinner. Its entries are the list of codes loaded for the chosen city.
        permanentAddressZipCodeSpinner = (Spinner) view.findViewById(
                R.id.anagrafica_editing_permanentaddress_zipcode_text);

        permanentAddressHouseNumberText =
                (EditText) view.findViewById(R.id.anagrafica_editing_permanentaddress_housenumber_text);
        permanentAddressHouseNumberText.setHint(Dictionary.getString(
                "anagrafica_form_permanentaddress_housenumber_label"));

        permanentAddressAddressText =
                (EditText) view.findViewById(R.id.anagrafica_editing_permanentaddress_address_text);
        permanentAddressAddressText.setHint(Dictionary.getString(
                "anagrafica_form_permanentaddress_address_label"));

        permanentAddressAddressAdditionalInformationText = (EditText) view.findViewById(R.id
                .anagrafica_editing_permanentaddress_address_additional_info_text);
        permanentAddressAddressAdditionalInformationText.setHint(Dictionary.getString(
                "anagrafica_form_permanentaddress_additionalinfo_label"));

        permanentAddressLandlinePhoneText =
                (EditText) view.findViewById(R.id.anagrafica_editing_permanentaddress_landlinephone_text);
        permanentAddressLandlinePhoneText.setHint(Dictionary.getString(
                "anagrafica_form_permanentaddress_landline_label"));

        permanentAddressMobilePhoneText =
                (EditText) view.findViewById(R.id.anagrafica_editing_permanentaddress_mobilephone_text);
        permanentAddressMobilePhoneText.setHint(Dictionary.getString(
                "anagrafica_form_permanentaddress_mobile_label"));
    }

    /**
     * Privacy section labels plus the tappable disclaimer row.
     */
    private void initializePrivacyLabels(View view) {
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_privacy_header,
                "anagrafica_form_privacy_header");
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_privacy_disclaimer,
                "anagrafica_form_privacy_disclaimer_link_text");

        LinearLayout disclaimerContainer =
                (LinearLayout) view.findViewById(R.id.anagrafica_editing_privacy_disclaimer_container);
        // Tapping anywhere in the disclaimer container, not only its text, opens
        // DisclaimerDialogFragment through the activity's support fragment manager under a fixed
        // tag.
        disclaimerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerDialogFragment disclaimerDialog = new DisclaimerDialogFragment();
                FragmentActivity activity = getActivity();
                disclaimerDialog.show(activity.getSupportFragmentManager(),
                        "show_privacy_disclaimer_dialog");
            }
        });
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_privacy_section_description,
                "anagrafica_form_privacy_section_description_text");
    }

    /**
     * Binds the three privacy checkboxes and sets their texts. fillPrivacyFields applies their
     * checked and enabled states once data arrives.
     */
    private void initializePrivacyViews(View view) {
        promotionalMaterialsCheckbox =
                (CheckBox) view.findViewById(R.id.anagrafica_editing_privacy_checkbox_promotional_materials);
        promotionalMaterialsCheckbox.setText(Dictionary.getString(
                "anagrafica_form_privacy_promotional_material_checkbox_text"));

        preferenceAcquisitionCheckbox =
                (CheckBox) view.findViewById(R.id.anagrafica_editing_privacy_checkbox_preference_acquisition);
        preferenceAcquisitionCheckbox.setText(Dictionary.getString(
                "anagrafica_form_privacy_preference_acquisition_checkbox_text"));

        researchParticipationCheckbox = (CheckBox) view.findViewById(R.id
                .anagrafica_editing_privacy_checkbox_market_research_participation);
        researchParticipationCheckbox.setText(Dictionary.getString(
                "anagrafica_form_privacy_research_market_participation_checkbox_text"));
    }

    private void initializeNewslettersLabels(View view) {
        FormUtil.initializeLabelValue(view, R.id.anagrafica_editing_newsletters_header,
                "anagrafica_form_newsletters_header");

        FormUtil.initializeLabelValue(view,
                R.id.anagrafica_editing_newsletters_section_description,
                "anagrafica_form_newsletters_section_description_text");
    }

    /**
     * Binds the three newsletter checkboxes and sets their texts. fillNewsletterFields applies
     * their state later.
     */
    private void initializeNewslettersViews(View view) {
        galrivexCheckbox =
                (CheckBox) view.findViewById(R.id.anagrafica_editing_newsletters_checkbox_galrivex);
        galrivexCheckbox.setText(Dictionary.getString("anagrafica_form_newsletters_galrivex_checkbox_text"));
        esselungaacasaCheckbox =
                (CheckBox) view.findViewById(R.id.anagrafica_editing_newsletters_checkbox_esselungaacasa);
        esselungaacasaCheckbox.setText(Dictionary.getString("anagrafica_form_newsletters_ecommerce_checkbox_text"));
        esserbellaCheckbox =
                (CheckBox) view.findViewById(R.id.anagrafica_editing_newsletters_checkbox_esserbella);
        esserbellaCheckbox.setText(Dictionary.getString("anagrafica_form_newsletters_esserbella_checkbox_text"));
    }

    /**
     * The validator must exist before the click listener can call validate(), so it is built
     * before the listener is set.
     */
    private void initializeSubmitButton(View view) {
        initializeFormValidator();

        submitButton = (Button) view.findViewById(R.id.anagrafica_editing_submit_button);
        submitButton.setText(Dictionary.getString("anagrafica_form_submit_button_label"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before validation, so without a connection the user
                // sees no field errors or confirmation dialog. The offline alert has an empty
                // title and no click handler.
                if (NetworkUtils.getConnectivityStatus(v.getContext()) ==
                        NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
                    Context context = DisplayUtils.getThemedContext(v.getContext());
                    String confirmButtonLabel =
                            Dictionary.getString("anagrafica_alertdialog_confirm_button_label");
                    String message =
                            Dictionary.getString("anagrafica_alertdialog_offline_message");
                    DialogFragment dialogFragment = DialogUtil.buildAlertDialogFragment(context,
                            "", confirmButtonLabel,
                            message, null);
                    dialogFragment.show(getFragmentManager(), "show_offline_dialog");
                } else {
                    // Set the flag, validate, reset. The listener chooses between confirm-and-save
                    // and the tax-code lookup by reading this flag, so these three lines must stay
                    // in this order.
                    submitButtonPressed = true;
                    validator.validate();
                    submitButtonPressed = false;
                }
            }
        });
    }

    /**
     * Registers the custom ValidTaxCode annotation with Saripaar before the Validator is created
     * over this fragment. It then attaches the result listener and the adapter used for Spinner
     * fields.
     */
    private void initializeFormValidator() {
        Validator.registerAnnotation(ValidTaxCode.class);
        //noinspection ConstantConditions
        validator = new Validator(this);
        validator.setValidationListener(new UpdateDataOnValidationListener());
        // Spinner fields are read through StringDataAdapter when their rules are checked.
        validator.registerAdapter(Spinner.class, new StringDataAdapter());
    }

    /**
     * Re-adds the tax-code watcher after the runnable removed it. It does nothing for non-editable
     * profiles, whose watcher was never created.
     */
    private void attachTaxCodeTextWatcher() {
        if (taxCodeTextWatcher != null) {
            ownerTaxCodeText.addTextChangedListener(taxCodeTextWatcher);
        }
    }

    /**
     * Receives the outcome of every validate() call and branches on submitButtonPressed. On
     * success it either asks for confirmation and saves, or runs the tax-code lookup. On failure
     * it shows the errors and resumes watching the tax code.
     */
    private class UpdateDataOnValidationListener implements Validator.ValidationListener {

        @Override
        public void onValidationFailed(List<ValidationError> errors) {

            // Errors on EditTexts become inline setError messages and the loop continues. The
            // first error on any other view, such as a Spinner, opens one alert dialog and ends
            // the loop, so later errors are not shown until the next validation. Example: with
            // errors on the address text, then the city spinner, then the mobile phone, the
            // address shows its inline error and the city alert appears, but the mobile phone
            // error does not.
            for (ValidationError error : errors) {
                View view = error.getView();
                // The collated message is the Dictionary key from the annotation, so it is
                // translated on the next line before display.
                String messageId =
                        error.getCollatedErrorMessage(getActivity());
                String message = Dictionary.getString(messageId);

                //noinspection ConstantConditions
                if (view instanceof EditText) {
                    ((EditText) view).setError(message);
                } else {
                    // Views other than EditTexts cannot show inline errors, so the message goes
                    // into an alert dialog with an empty title.
                    Context context = DisplayUtils.getThemedContext(getActivity());
                    String confirmButtonLabel =
                            Dictionary.getString("anagrafica_alertdialog_confirm_button_label");
                    DialogFragment dialogFragment = DialogUtil.buildAlertDialogFragment(context,
                            "", confirmButtonLabel,
                            message, null);
                    dialogFragment.show(getFragmentManager(),
                            "show_validationerror_dialog");
                    break;
                }
            }
            // The tax-code watcher removes itself and disables the field before validating, so
            // both are restored here after a failure and typing is watched again.
            if (!submitButtonPressed) {
                ownerTaxCodeText.setEnabled(true);
            }
            attachTaxCodeTextWatcher();
        }

        @Override
        public void onValidationSucceeded() {
            // The username is read up front because both branches need it, the save path and the
            // tax-code lookup.
            final String username = CommonsBase.getInstance().getUser().getUsername();
            // True means the submit button triggered this validation; false means the tax-code
            // watcher's runnable did.
            if (submitButtonPressed) {
                // Asks the user to confirm before saving; choosing no sends nothing.
                final AnagraficaSubmitFormDialogFragment submitFormDialog =
                        new AnagraficaSubmitFormDialogFragment();
                submitFormDialog.setSubmitDialogListner(new
                        AnagraficaSubmitFormDialogFragment.SubmitDialogListener() {
                    @Override
                    public void onYesPressed() {
                        submitFormDialog.dismiss();

                        // The form is read only after confirmation, so the values sent are the
                        // ones on screen when yes is pressed.
                        UserProfileInformation modifiedUserProfileInformation =
                                createUserProfileInformationWithForm();
                        RemoteLogger.logSection("DATI_ANAGRAFICI", "MODIFICA_DATI");
                        // Sends under the username captured when validation succeeded.
                        putUserProfileInformation(
                                username, modifiedUserProfileInformation);
                    }

                    @Override
                    public void onNoPressed() {
                        submitFormDialog.dismiss();
                    }
                });
                // The dialog is shown after its listener is set, so both buttons are handled from
                // the start.
                submitFormDialog.show(getFragmentManager(), "start_submit_dialog");
            } else {
                // The whole form passed, not just the tax code, because validate() checks every
                // annotated field; the lookup runs only when all rules hold. The field is still
                // disabled from the runnable, and configureOwnerTaxCode re-enables it when the
                // request ends.
                String taxCode = ownerTaxCodeText.getText().toString();
                requestTaxCodeRelatedFields(username, taxCode);
            }
        }
    }

    /**
     * Debounces tax-code input. Each change cancels any pending check, and once the text reaches
     * TAXCODE_SIZE characters a check is scheduled one second later. Example: typing the 16th
     * character posts the check. An edit 400 ms later cancels it and, if the text still has 16 or
     * more characters, posts a new one, so the check runs one second after the last edit. Deleting
     * back to 15 characters cancels and posts nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private static final int DELAY_MILLIS = 1000;
        /**
         * Bound to the main looper so the runnable can touch views.
         * removeCallbacksAndMessages(null) clears only what this handler posted.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public MyTextWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text change cancels the check scheduled by an earlier change.
            mHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Runs on the main thread after the delay. A code that passes the local check makes the
         * runnable detach the watcher and disable the field, so no second lookup can start during
         * this one. It then runs the full validation in lookup mode. A code that fails the check
         * only gets an inline error, and the watcher stays attached.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ValidationUtil.isCodiceFiscaleValid(ownerTaxCodeText.getText().toString())) {
                    ownerTaxCodeText.removeTextChangedListener(taxCodeTextWatcher);
                    ownerTaxCodeText.setEnabled(false);
                    // Makes the listener take the lookup branch.
                    submitButtonPressed = false;
                    validator.validate();
                } else {
                    String message = Dictionary.getString("anagrafica_validation_owner_taxcode_invalid_entry");
                    ownerTaxCodeText.setError(message);
                }
            }
        };

        @Override
        public void afterTextChanged(Editable s) {
            String currentEditableValue  = s.toString();
            // Shorter text schedules nothing, and onTextChanged has already cancelled any earlier
            // check.
            if(currentEditableValue.length() >= TAXCODE_SIZE) {
                mHandler.postDelayed(runnable, DELAY_MILLIS);
            }
        }
    }

    /**
     * Fetches the data derived from a tax code. The code is trimmed and upper-cased first, so
     * input typed in lower case or with surrounding spaces is sent in one normalized form. Every
     * outcome re-enables the field and reattaches the watcher through configureOwnerTaxCode,
     * undoing what the runnable did before validating.
     */
    private void requestTaxCodeRelatedFields(String username, String taxCode) {
        String message = Dictionary.getString("anagrafica_progressdialog_tax_code_loading_message");
        final DialogFragment progressDialog =
                DialogUtil.buildProgressDialogFragment(getActivity(), message);
        NetworkService networkService = NetworkService.getInstance();
        networkService.getTaxCodeInformation(
                username, taxCode.trim().toUpperCase(), new NetworkServiceListener() {

            @Override
            public void getTaxCodeInformationCompleted(final UserProfileInformation info) {
                // The result is applied through runOnUiThread. On success the returned profile
                // fills the owner fields, including the tax code itself.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillTaxCodeRelatedDataFields(info);
                        progressDialog.dismiss();
                        configureOwnerTaxCode();
                    }
                });
            }

            @Override
            public void onNetworkCallFailed(final Throwable reason) {
                final FragmentActivity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A TaxCodeGetException is shown with its own message; any other throwable
                        // gets the generic network-error text.
                        if (reason instanceof GetTaxCodeInformation.TaxCodeGetException) {
                            ProfileEditingDialogUtil.showAlert(activity, reason.getMessage(),
                                    null);
                        } else {
                            String message =
                                    Dictionary.getString("anagrafica_alertdialog_generic_network_error_message");
                            ProfileEditingDialogUtil.showAlert(activity, message, null);
                        }
                        configureOwnerTaxCode();
                        progressDialog.dismiss();
                    }
                });
            }

            // Status-code failures always get the generic network-error text.
            @Override
            public void onNetworkCallFailed(int statusCode) {
                final FragmentActivity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        configureOwnerTaxCode();
                        String message =
                                Dictionary.getString("anagrafica_alertdialog_generic_network_error_message");
                        ProfileEditingDialogUtil.showAlert(activity, message, null);
                    }
                });
            }

            // All three callbacks share this to restore the field and the watcher that the
            // runnable took away.
            private void configureOwnerTaxCode() {
                ownerTaxCodeText.setEnabled(true);
                attachTaxCodeTextWatcher();
            }
        });
        // The dialog is shown after the request has been started; the callbacks above dismiss it.
        progressDialog.show(getFragmentManager(), "start_taxcode_information_loading_dialog");
    }

    /**
     * Writes the tax code and the four values tied to it into their views through FormUtil. The
     * tax code gets an empty default and the others get the missing-value placeholder from
     * Dictionary. The birth date goes through FormUtil.formatDate first. Used both for the initial
     * profile and for a lookup result.
     */
    private void fillTaxCodeRelatedDataFields(UserProfileInformation taxCodeRelatedInformation) {
        String defaultValue = Dictionary.getString("anagrafica_form_missing_value_placeholder");
        FormUtil.configureTextViewReadOnlyMode(ownerTaxCodeText, taxCodeRelatedInformation.getOwnerTaxCode(), "");
        FormUtil.configureTextViewReadOnlyMode(ownerBirthDateButton, FormUtil.formatDate(taxCodeRelatedInformation.getOwnerBirthDate()), defaultValue);
        FormUtil.configureTextViewReadOnlyMode(ownerBirthProvinceCombo, taxCodeRelatedInformation.getOwnerBirthProvince(), defaultValue);
        FormUtil.configureTextViewReadOnlyMode(ownerBirthMunicipalityCombo, taxCodeRelatedInformation.getOwnerBirthMunicipality(), defaultValue);
        FormUtil.configureTextViewReadOnlyMode(ownerGenderCombo, taxCodeRelatedInformation.getOwnerGender(), defaultValue);
    }

    /**
     * Loads the profile only while userProfileInformation is null. Returning after a successful
     * load does not refetch, and a failed load is retried on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // if the profile information has not been yet loaded
        if (userProfileInformation == null) {
            String username = CommonsBase.getInstance().getUser().getUsername();
            loadProfileInformation(username);
        }
    }

    /**
     * First of two chained loads: the profile, then its geographical lists in
     * loadProfileInformationEditMode. On success the field is set before the second load starts.
     * Both failure callbacks only show an alert, so the form stays unfilled.
     */
    private void loadProfileInformation(String username) {
        String message =
                Dictionary.getString("anagrafica_progressdialog_user_data_loading_message");
        final DialogFragment progressDialog =
                DialogUtil.buildProgressDialogFragment(getActivity(), message);
        NetworkService networkService = NetworkService.getInstance();
        networkService.getUserProfileInformation(username, new NetworkServiceListener() {

            @Override
            public void getUserInformationCompleted(final UserProfileInformation info) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the field here is what stops onResume from loading again.
                        userProfileInformation = info;
                        progressDialog.dismiss();
                        // The second step starts on the UI thread after the first dialog is
                        // dismissed.
                        loadProfileInformationEditMode(info);
                    }
                });
            }

            @Override
            public void onNetworkCallFailed(final Throwable reason) {
                handleError();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                handleError();
            }

            // Both failure overloads share this, so throwable and status-code failures look the
            // same to the user.
            private void handleError() {
                final FragmentActivity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        String message =
                                Dictionary.getString("anagrafica_alertdialog_generic_network_error_message");
                        ProfileEditingDialogUtil.showAlert(activity, message, null);
                    }
                });
            }
        });
        progressDialog.show(getFragmentManager(), "start_profile_loading_dialog");
    }

    /**
     * Fetches the province, city and zip-code lists the address spinners need for this profile. If
     * the data arrives the form fills in edit mode. On error the generic alert is shown and the
     * form falls back to read-only, which hides the submit button. The parameter shadows the field
     * of the same name; onError reads the field explicitly, which loadProfileInformation set just
     * before this call.
     */
    private void loadProfileInformationEditMode(final UserProfileInformation userProfileInformation) {
        String message = Dictionary.getString("anagrafica_progressdialog_validation_waiting_message");
        final DialogFragment progressDialog = DialogUtil.buildProgressDialogFragment(getActivity(), message);

        UserProfileInformationGeographicalDataRequest.OnAllDataReceived onAllDataReceived = new UserProfileInformationGeographicalDataRequest.OnAllDataReceived() {

            @Override
            public void onDataReceived(final UserProfileInformationGeographicalDataRequest.UserProfileInformationGeographicalData data) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        fillFormWithData(userProfileInformation, data);
                    }
                });
            }

            @Override
            public void onError() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        final String message = Dictionary.getString("anagrafica_alertdialog_generic_network_error_message");
                        ProfileEditingDialogUtil.showAlert(getActivity(), message, null);
                        fillFormWithDataReadOnly(AnagraficaFragment.this.userProfileInformation);
                    }
                });
            }
        };

        // Starts the request. Both callbacks switch to the UI thread with runOnUiThread before
        // touching views.
        UserProfileInformationGeographicalDataRequest.Builder.execute(userProfileInformation, onAllDataReceived);

        progressDialog.show(getFragmentManager(), "start_profile_loading_dialog");
    }

    /**
     * Read-only fallback: every field shows its stored value and the checkboxes get enable false.
     * Hiding the submit button removes the only path to saving.
     */
    private void fillFormWithDataReadOnly(UserProfileInformation userProfileInformation) {
        this.userProfileInformation = userProfileInformation;
        fillOwnerFieldsReadOnly(userProfileInformation);
        fillPermanentAddressFieldsReadOnly(userProfileInformation);
        fillPrivacyFields(userProfileInformation, false);
        fillNewsletterFields(userProfileInformation, false);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Maps the three privacy checkboxes to their profile flags; enable decides whether the user
     * can change them. The promotional-materials box carries the privacy-disclaimer flag, and
     * createUserProfileInformationWithForm writes it back to the same flag.
     */
    private void fillPrivacyFields(UserProfileInformation userProfileInformation,
                                   boolean enable) {
        FormUtil.configureCheckBoxMode(promotionalMaterialsCheckbox,
                userProfileInformation.isPrivacyDisclaimerAccepted(),
                enable);
        FormUtil.configureCheckBoxMode(preferenceAcquisitionCheckbox,
                userProfileInformation.isBuyingPreferenceAcquisition(),
                enable);
        FormUtil.configureCheckBoxMode(researchParticipationCheckbox,
                userProfileInformation.isMarketResearchParticipation(),
                enable);
    }

    /**
     * Same pattern for the three newsletter flags.
     */
    private void fillNewsletterFields(UserProfileInformation userProfileInformation, boolean enable) {
        FormUtil.configureCheckBoxMode(esserbellaCheckbox, userProfileInformation.isNewsletterEsserbella(), enable);
        FormUtil.configureCheckBoxMode(esselungaacasaCheckbox, userProfileInformation.isNewsletterEcommerce(), enable);
        FormUtil.configureCheckBoxMode(galrivexCheckbox, userProfileInformation.isNewsletterGalrivex(), enable);
    }

    /**
     * Name and surname are always shown read-only. The tax-code fields are filled the same way,
     * and fillFormWithData may re-enable the tax code afterwards.
     */
    private void fillOwnerFieldsReadOnly(UserProfileInformation userProfileInformation) {
        String defaultValue = Dictionary.getString("anagrafica_form_missing_value_placeholder");
        FormUtil.configureTextViewReadOnlyMode(ownerNameText, userProfileInformation.getOwnerName(), defaultValue);
        FormUtil.configureTextViewReadOnlyMode(ownerSurnameText, userProfileInformation.getOwnerSurname(), defaultValue);
        fillTaxCodeRelatedDataFields(userProfileInformation);
    }

    /**
     * Read-only address: each spinner and text field shows its stored string, with the
     * missing-value placeholder as the default. Only the fallback path uses this.
     */
    private void fillPermanentAddressFieldsReadOnly(UserProfileInformation userProfileInformation) {
        String defaultValue = Dictionary.getString("anagrafica_form_missing_value_placeholder");
        FormUtil.configureSpinnerReadOnlyMode(permanentAddressProvinceCombo,
                userProfileInformation.getPermanentAddressProvince(),
                defaultValue);
        FormUtil.configureSpinnerReadOnlyMode(permanentAddressCityCombo,
                userProfileInformation.getPermanentAddressCity(),
                defaultValue);
        FormUtil.configureSpinnerReadOnlyMode(permanentAddressZipCodeSpinner,
                userProfileInformation.getPermanentAddressZipCode(),
                defaultValue);
        FormUtil.configureTextViewReadOnlyMode(permanentAddressAddressText,
                userProfileInformation.getPermanentAddressAddress(),
                defaultValue);
        FormUtil.configureTextViewReadOnlyMode(permanentAddressHouseNumberText,
                userProfileInformation.getPermanentAddressHouseNumber(),
                defaultValue);
        FormUtil.configureTextViewReadOnlyMode(permanentAddressAddressAdditionalInformationText,
                userProfileInformation.getPermanentAddressAddressAdditionalInformation(),
                defaultValue);
        FormUtil.configureTextViewReadOnlyMode(permanentAddressLandlinePhoneText,
                userProfileInformation.getPermanentAddressLandlinePhone(),
                defaultValue);
        FormUtil.configureTextViewReadOnlyMode(permanentAddressMobilePhoneText,
                userProfileInformation.getPermanentAddressMobilePhone(),
                defaultValue);
    }

    /**
     * Edit-mode fill. Item listeners are removed first, so configuring the spinners below cannot
     * start city or zip-code requests through the old listeners. The configure methods add fresh
     * listeners later with post(). Owner fields are filled read-only, then only the tax code is
     * unlocked, and only for editable profiles.
     */
    private void fillFormWithData(
            final UserProfileInformation userProfileInformation,
            UserProfileInformationGeographicalDataRequest.UserProfileInformationGeographicalData data) {

        permanentAddressProvinceCombo.setOnItemSelectedListener(null);
        permanentAddressCityCombo.setOnItemSelectedListener(null);

        this.userProfileInformation = userProfileInformation;

        fillOwnerFieldsReadOnly(userProfileInformation);
        if (userProfileInformation.isEditable()) {
            // isEditable() is true inside this block, so this always enables the field.
            ownerTaxCodeText.setEnabled(userProfileInformation.isEditable());
            // An empty stored tax code is flagged at once, so the user sees that it must be
            // entered.
            if (ownerTaxCodeText.getText().toString().isEmpty()) {
                ownerTaxCodeText.setError(
                        Dictionary.getString("anagrafica_validation_owner_taxcode_empty_field"));
            }

            // A new watcher for this fill, kept in the field so the runnable can remove it and
            // attachTaxCodeTextWatcher can add the same instance back.
            taxCodeTextWatcher = new MyTextWatcher();
            ownerTaxCodeText.addTextChangedListener(taxCodeTextWatcher);
        }
        fillPrivacyFields(userProfileInformation, true);
        fillNewsletterFields(userProfileInformation, true);
        // The address spinners are configured after the checkboxes; their listeners are attached
        // later through post() inside.
        configurePermanentAddressFieldsInEditMode(userProfileInformation, data);

        // Made visible here because the read-only fallback hides it.
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Configures province, then cities, then zip codes, each preselected with the stored value.
     * The five text fields then get their stored values in edit mode.
     */
    private void configurePermanentAddressFieldsInEditMode(
            UserProfileInformation userProfileInformation,
            UserProfileInformationGeographicalDataRequest.UserProfileInformationGeographicalData data) {

        configurePermanentAddressProvinceComboInEditMode(userProfileInformation, data);
        configureCitiesComboInEditMode(userProfileInformation, data);
        configureZipCodesComboInEditMode(userProfileInformation, data);

        FormUtil.configureEditTextInEditMode(permanentAddressAddressText,
                userProfileInformation.getPermanentAddressAddress());
        FormUtil.configureEditTextInEditMode(permanentAddressHouseNumberText,
                userProfileInformation.getPermanentAddressHouseNumber());
        FormUtil.configureEditTextInEditMode(permanentAddressAddressAdditionalInformationText,
                userProfileInformation.getPermanentAddressAddressAdditionalInformation());
        FormUtil.configureEditTextInEditMode(permanentAddressLandlinePhoneText,
                userProfileInformation.getPermanentAddressLandlinePhone());
        FormUtil.configureEditTextInEditMode(permanentAddressMobilePhoneText,
                userProfileInformation.getPermanentAddressMobilePhone());
    }

    /**
     * Fills the province spinner with its hint and the loaded list and preselects the stored
     * province. Picking a province later reloads the city list for its code and resets the
     * zip-code choice.
     */
    private void configurePermanentAddressProvinceComboInEditMode(
            UserProfileInformation userProfileInformation,
            UserProfileInformationGeographicalDataRequest.UserProfileInformationGeographicalData data) {

        FormUtil.configureSpinner(getActivity(), permanentAddressProvinceCombo,
                Dictionary.getString("anagrafica_form_permanentaddress_province_combo_hint"),
                data.getPermanentAddressProvincesComboData(),
                userProfileInformation.getPermanentAddressProvince());
        permanentAddressProvinceCombo.setEnabled(true);
        // The listener is added through post(), so it is installed only after this call and the
        // preselection above have completed.
        permanentAddressProvinceCombo.post(new Runnable() {
            @Override
            public void run() {
                permanentAddressProvinceCombo.setOnItemSelectedListener(new
                        AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long
                            id) {
                        // Captures the activity once; the network callbacks use this reference to
                        // reach the UI thread.
                        final FragmentActivity fragmentActivity = getActivity();
                        final Dialog progressDialog =
                                DialogUtil.buildProgressDialog(fragmentActivity,
                                        Dictionary.getString("anagrafica_progressdialog_cities_loading_message"));
                        // City and zip code are locked while cities load, so no choice can be made
                        // against the old list.
                        permanentAddressCityCombo.setEnabled(false);
                        permanentAddressZipCodeSpinner.setEnabled(false);
                        // The selected item is cast to Province, and its code is what getCities
                        // receives.
                        Province province = (Province) permanentAddressProvinceCombo.getSelectedItem();
                        NetworkService.getInstance().getCities(
                                province.getProvinceCode(), new NetworkServiceListener() {
                            @Override
                            public void getCitiesCompleted(final List<City> cities) {
                                fragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Builds a new city adapter with its hint taken from
                                        // Android string resources, selects entry 0 without
                                        // animation and unlocks the city spinner. The zip-code
                                        // spinner is reset to its first entry but stays disabled
                                        // until a city's zip codes load.
                                        SpinnerAdapter spinnerAdapter = FormUtil.configureAdapter
                                                (fragmentActivity, cities,
                                                        getString(R.string
                                                                .anagrafica_form_permanentaddress_city_combo_hint));
                                        permanentAddressCityCombo.setAdapter(spinnerAdapter);
                                        permanentAddressCityCombo.setSelection(0, false);
                                        permanentAddressCityCombo.setEnabled(true);
                                        permanentAddressZipCodeSpinner.setSelection(0, false);
                                        progressDialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onNetworkCallFailed(Throwable reason) {
                                // Throwable failures show the exception's message; status-code
                                // failures show the generic text. Either way the city and zip-code
                                // spinners keep the disabled state set above.
                                handleErrorState(reason.getMessage());
                            }

                            @Override
                            public void onNetworkCallFailed(int statusCode) {
                                handleErrorState(
                                        Dictionary.getString("anagrafica_alertdialog_generic_network_error_message"));
                            }

                            private void handleErrorState(final String message) {
                                fragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ProfileEditingDialogUtil.showAlert(getActivity(),
                                                message, null);
                                    }
                                });
                            }
                        });
                        // This progress dialog is a plain Dialog shown directly, not a
                        // DialogFragment.
                        progressDialog.show();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    /**
     * Fills the city spinner only when the geographical data includes a city list; otherwise its
     * adapter and enabled state are left as they were. Either way a selection listener is attached
     * through post() that loads zip codes for the chosen city.
     */
    private void configureCitiesComboInEditMode(UserProfileInformation userProfileInformation,
                                                UserProfileInformationGeographicalDataRequest.
                                                        UserProfileInformationGeographicalData
                                                        data) {
        if (data.getPermanentAddressCitiesComboData() != null) {
            FormUtil.configureSpinner(getActivity(), permanentAddressCityCombo,
                    Dictionary.getString("anagrafica_form_permanentaddress_city_combo_hint"),
                    data.getPermanentAddressCitiesComboData(),
                    userProfileInformation.getPermanentAddressCity());
            permanentAddressCityCombo.setEnabled(true);
        }
        permanentAddressCityCombo.post(new Runnable() {
            @Override
            public void run() {
                permanentAddressCityCombo.setOnItemSelectedListener(new
                        AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long
                            id) {
                        // Passes the selected position on; the callee reads both the province and
                        // the city selections.
                        onPermanentAddressProvinceSelected(parent, position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    /**
     * Acts only when the chosen entry is a City, so any other entry starts no request. Loads the
     * zip codes for the selected province and city codes. The zip-code spinner stays locked and a
     * progress dialog is shown until the result arrives.
     */
    private void onPermanentAddressProvinceSelected(AdapterView<?> parent, int position) {
        if (parent.getItemAtPosition(position) instanceof City) {
            final Dialog progressDialog = DialogUtil.buildProgressDialog(parent.getContext(),
                    Dictionary.getString("anagrafica_progressdialog_zipcodes_loading_message"));
            Province selectedProvince = (Province) permanentAddressProvinceCombo.getSelectedItem();
            City selectedCity = (City) permanentAddressCityCombo.getSelectedItem();
            NetworkService.getInstance().getZipCodes(
                    selectedProvince.getProvinceCode(),
                    selectedCity.getCityCode(),
                    new NetworkServiceListener() {
                        @Override
                        public void getZipCodesCompleted(final List<String> zipCodes) {
                            FragmentActivity fragmentActivity = getActivity();
                            fragmentActivity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            onZipCodesLoadCompleted(zipCodes, progressDialog);
                                        }
                                    });
                        }

                        @Override
                        public void onNetworkCallFailed(Throwable reason) {
                            // Failures close the dialog and show an alert. The zip-code spinner
                            // keeps the disabled state set after the request starts.
                            progressDialog.dismiss();
                            onZipCodesLoadingError(reason.getMessage());
                        }

                        @Override
                        public void onNetworkCallFailed(int statusCode) {
                            progressDialog.dismiss();
                            onZipCodesLoadingError(
                                    Dictionary.getString("anagrafica_alertdialog_generic_network_error_message"));
                        }
                    }
            );
            // Locked once the request is started; onZipCodesLoadCompleted unlocks it.
            permanentAddressZipCodeSpinner.setEnabled(false);
            progressDialog.show();
        }
    }

    /**
     * Runs on the UI thread. Replaces the zip-code adapter with the loaded codes plus the hint,
     * resets to the first entry without animation, unlocks the spinner and closes the dialog.
     */
    private void onZipCodesLoadCompleted(List<String> zipCodes, Dialog progressDialog) {
        SpinnerAdapter spinnerAdapter = FormUtil.configureAdapter(getActivity(), zipCodes,
                Dictionary.getString("anagrafica_form_permanentaddress_zipcode_combo_hint"));
        permanentAddressZipCodeSpinner.setAdapter(spinnerAdapter);
        permanentAddressZipCodeSpinner.setSelection(0, false);
        permanentAddressZipCodeSpinner.setEnabled(true);
        progressDialog.dismiss();
    }

    private void onZipCodesLoadingError(String message) {
        ProfileEditingDialogUtil.showAlert(getActivity(), message, null);
    }

    /**
     * Zip codes are filled only when the data includes them, with the stored code preselected.
     */
    private void configureZipCodesComboInEditMode(UserProfileInformation userProfileInformation,
                                                  UserProfileInformationGeographicalDataRequest.
                                                          UserProfileInformationGeographicalData
                                                          data) {
        if (data.getPermanentAddressZipCodesComboData() != null) {
            FormUtil.configureSpinner(getActivity(),
                    permanentAddressZipCodeSpinner,
                    Dictionary.getString("anagrafica_form_permanentaddress_zipcode_combo_hint"),
                    data.getPermanentAddressZipCodesComboData(),
                    userProfileInformation.getPermanentAddressZipCode());
            permanentAddressZipCodeSpinner.setEnabled(true);
        }
    }

    /**
     * Builds the update payload by passing the loaded profile to the UserProfileInformation
     * constructor, then setting every editable field from the form. Fields the form cannot change,
     * such as name, surname and birth data, keep what that constructor gives them. Spinner values
     * are stored as the toString() of the selected Province, City or zip-code string.
     */
    @NonNull
    private UserProfileInformation createUserProfileInformationWithForm() {
        UserProfileInformation modifiedUserProfileInformation = new UserProfileInformation
                (userProfileInformation);
        modifiedUserProfileInformation.setOwnerTaxCode(ownerTaxCodeText.getText().toString());
        modifiedUserProfileInformation.setPermanentAddressProvince(
                permanentAddressProvinceCombo.getSelectedItem().toString());
        modifiedUserProfileInformation.setPermanentAddressCity(
                permanentAddressCityCombo.getSelectedItem().toString());
        modifiedUserProfileInformation.setPermanentAddressHouseNumber(
                permanentAddressHouseNumberText.getText().toString());
        modifiedUserProfileInformation.setPermanentAddressAddress(permanentAddressAddressText.getText().toString());
        modifiedUserProfileInformation.setPermanentAddressAddressAdditionalInformation
                (permanentAddressAddressAdditionalInformationText.getText().toString());
        modifiedUserProfileInformation.setPermanentAddressZipCode(
                permanentAddressZipCodeSpinner.getSelectedItem().toString());
        modifiedUserProfileInformation.setPermanentAddressLandlinePhone(
                permanentAddressLandlinePhoneText.getText().toString());
        modifiedUserProfileInformation.setPermanentAddressMobilePhone(
                permanentAddressMobilePhoneText.getText().toString());
        // The promotional-materials box feeds the privacy-disclaimer flag, matching
        // fillPrivacyFields.
        modifiedUserProfileInformation.setPrivacyDisclaimerAccepted(
                promotionalMaterialsCheckbox.isChecked());
        modifiedUserProfileInformation.setMarketResearchParticipation(
                researchParticipationCheckbox.isChecked());
        modifiedUserProfileInformation.setBuyingPreferenceAcquisition(
                preferenceAcquisitionCheckbox.isChecked());
        modifiedUserProfileInformation.setNewsletterEcommerce(
                esselungaacasaCheckbox.isChecked());
        modifiedUserProfileInformation.setNewsletterEsserbella(
                esserbellaCheckbox.isChecked());
        modifiedUserProfileInformation.setNewsletterGalrivex(
                galrivexCheckbox.isChecked());
        return modifiedUserProfileInformation;
    }

    /**
     * Sends the modified profile. On success the progress dialog closes and the response message
     * is shown. Only when the user taps that alert does the fragment adopt the modified profile
     * and lock the tax code. A PutUserProfileInformationException shows its own message; any other
     * failure shows the generic text.
     */
    private void putUserProfileInformation(String username,
                                           final UserProfileInformation modifiedUserProfileInformation) {
        String message =
                Dictionary.getString("anagrafica_progressdialog_user_information_update_waiting_message");
        final DialogFragment progressDialog =
                DialogUtil.buildProgressDialogFragment(getActivity(), message);
        NetworkService networkService = NetworkService.getInstance();
        networkService.putUserProfileInformation(
                username,
                modifiedUserProfileInformation,
                new NetworkServiceListener() {
                    @Override
                    public void putUserInformationCompleted(
                            UserProfileInformationModificationResponse response) {
                        final FragmentActivity activity = getActivity();
                        progressDialog.dismiss();
                        ProfileEditingDialogUtil.showAlert(activity,
                                response.getMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Adopting the sent profile here means later edits start
                                        // from the saved values.
                                        userProfileInformation = modifiedUserProfileInformation;
                                        ownerTaxCodeText.setEnabled(false);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onNetworkCallFailed(Throwable reason) {
                        final FragmentActivity activity = getActivity();
                        //noinspection ConstantConditions
                        if (reason instanceof PutUserProfileInformation.PutUserProfileInformationException) {
                            ProfileEditingDialogUtil.showAlert(activity, reason.getMessage(), null);
                        } else {
                            String message =
                                    Dictionary.getString("anagrafica_alertdialog_generic_network_error_message");
                            ProfileEditingDialogUtil.showAlert(activity, message, null);
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNetworkCallFailed(int statusCode) {
                        final FragmentActivity activity = getActivity();
                        String message =
                                Dictionary.getString("anagrafica_alertdialog_generic_network_error_message");
                        ProfileEditingDialogUtil.showAlert(activity, message, null);
                        progressDialog.dismiss();
                    }
                });
        // Shown after the request starts, like the other progress dialogs.
        progressDialog.show(getFragmentManager(), "start_profile_updating_dialog");
    }
}
