/*
 * Lets the user choose how many points to donate to an initiative and reports the choice to a
 * listener. Arguments supply the NCFInfo, the current initiative, a previous amount and two saved
 * picker positions. updateIniziativaPanelFromIniziativa loads the initiative into the screen:
 * thumbnail, texts, the selected card's balance, the number format, and a RangePicker capped at
 * that balance. Picker changes recompute the donation and the final balance. OK checks the
 * minimum, the balance and the step multiple before calling allDone. Choosing another initiative
 * goes through NCFSelectIniziativaActivity; the result comes back in onActivityResult, which
 * discards the saved picker positions and reloads the panel.
 */
package it.galrivex.mobile.NCF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.NCF.model.NCFPicker;
import it.galrivex.mobile.NCF.model.NCFSaldo;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.custom.RangePicker;
import it.galrivex.mobile.custom.ValueChangedListener;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.DownloadUtils;
import it.galrivex.mobile.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NCFDonazionePuntiSelectQuantityFragment extends NCFFragment {

    private static final String ARG_CURRENT_INIZIATIVA = "ARG_CURRENT_INIZIATIVA";

    private static final String ARG_NUMEROOGGETTI = "ARG_NUMEROOGGETTI";

    private static final String ARG_PICKER1_VALUE = "ARG_PICKER1_VALUE";

    private static final String ARG_PICKER2_VALUE = "ARG_PICKER2_VALUE";

    /**
     * Request code sent with the initiative-selection activity and matched in onActivityResult.
     */
    private static final int REQ_SELECT_INIZIATIVA = 0;

    private static final String ARG_NCFINFO = "ARG_NCFINFO";

    private View iniziativaPanel;

    private Button okButton;

    private Button cancelButton;

    private TextView donaText;

    private OnFragmentInteractionListener mListener;

    private NCFInfo info;

    private NCFIniziativa currentIniziativa = null;

    /**
     * Balance of the selected card for the current initiative, or 0 when no balance is found; it
     * also becomes the picker's maximum.
     */
    private Number saldoNumber;

    /**
     * Rebuilt from each initiative's own pattern, so amounts are shown in that initiative's
     * format.
     */
    private NumberFormat numberFormatter;

    private ImageView iniziativaPanelImageThumb;

    private ImageView donateThumbImage;

    private TextView iniziativaPanelPromotionText;

    private TextView iniziativaPanelValidationText;

    private ImageButton infoMessagePopupButton;

    private TextView informativaMessage;

    private RangePicker numberPicker;

    private TextView saldoFinaleText;

    /**
     * Captured from the layout so the final balance can return to its normal colour after being
     * shown in red.
     */
    private int saldoFinaleDefaultColor;

    private TextView saldoText;

    private TextView donationText;

    /**
     * Amount to donate. It starts at zero, is set from the argument in onCreate, and is replaced
     * by the picker's value whenever the totals are recomputed.
     */
    private BigDecimal numeroOggetti = BigDecimal.ZERO;

    /**
     * A value of -1 means there is no saved position to restore, so the picker keeps the
     * initiative's setup.
     */
    private int picker1Value;

    private int picker2Value;

    /**
     * Description that marks an initiative as an error placeholder, compared case-insensitively.
     */
    public final static String ERRORE = "Errore";

    /**
     * Created in onCreate on the main thread; downloaded bitmaps are posted through it before
     * touching views.
     */
    private Handler handler;

    private ImageView downArrow;

    private TextView saldoLabel;

    private TextView saldoFinaleLabel;

    public static NCFDonazionePuntiSelectQuantityFragment newInstance(NCFInfo info, NCFIniziativa currentIniziativa,
            String numeroOggetti, int picker1Value, int picker2Value) {

        NCFDonazionePuntiSelectQuantityFragment fragment = new NCFDonazionePuntiSelectQuantityFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NCFINFO, info);
        args.putSerializable(ARG_CURRENT_INIZIATIVA, currentIniziativa);
        args.putString(ARG_NUMEROOGGETTI, numeroOggetti);
        args.putInt(ARG_PICKER1_VALUE, picker1Value);
        args.putInt(ARG_PICKER2_VALUE, picker2Value);
        fragment.setArguments(args);
        return fragment;
    }

    public NCFDonazionePuntiSelectQuantityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if (getArguments() != null) {
            info = (NCFInfo) getArguments().getSerializable(ARG_NCFINFO);
            currentIniziativa = (NCFIniziativa) getArguments().getSerializable(ARG_CURRENT_INIZIATIVA);
            // The argument must be a numeric string: new BigDecimal throws on null or non-numeric
            // text. Adding it to ZERO simply yields that value.
            numeroOggetti = numeroOggetti.add(new BigDecimal(getArguments().getString(ARG_NUMEROOGGETTI)));

            picker1Value = getArguments().getInt(ARG_PICKER1_VALUE);
            picker2Value = getArguments().getInt(ARG_PICKER2_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ncfdonazione_punti_select_quantity_fragment, container, false);

        initView(rootView);

        iniziativaPanel = rootView.findViewById(R.id.iniziativaPanel);
        iniziativaPanelImageThumb = (ImageView) iniziativaPanel.findViewById(R.id.imageThumb);
        iniziativaPanelPromotionText = (TextView) iniziativaPanel.findViewById(R.id.promotionText);
        iniziativaPanelValidationText = (TextView) iniziativaPanel.findViewById(R.id.validationText);
        downArrow = (ImageView) iniziativaPanel.findViewById(R.id.down_arrow);
        donateThumbImage = (ImageView) rootView.findViewById(R.id.donateThumbImage);
        saldoLabel = (TextView) rootView.findViewById(R.id.saldoLabel);
        saldoFinaleLabel = (TextView) rootView.findViewById(R.id.saldoFinaleLabel);
        saldoText = (TextView) rootView.findViewById(R.id.saldoText);
        saldoFinaleText = (TextView) rootView.findViewById(R.id.saldoFinaleText);
        saldoFinaleDefaultColor = saldoFinaleText.getCurrentTextColor();
        numberPicker = (RangePicker) rootView.findViewById(R.id.pointsRangePicker);
        donationText = (TextView) rootView.findViewById(R.id.donationText);

        donaText = (TextView) rootView.findViewById(R.id.donaText);

        // Card id of the selected card, used to count the initiatives available to it.
        String cardNumber = CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId();

        // The panel opens the selection screen only when there is more than one initiative to
        // choose from; otherwise the arrow is hidden and taps do nothing.
        if (info.getAvailableIniziativeForCard(cardNumber).size() > 1) {
            iniziativaPanel.setOnClickListener(iniziativaPanelClick);
        } else {
            downArrow.setVisibility(View.GONE);
        }

        okButton = (Button) rootView.findViewById(R.id.okButton);
        okButton.setOnClickListener(okButtonClick);
        // OK is always enabled here; every check is done when it is clicked.
        okButton.setEnabled(true);

        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelButtonClick);

        infoMessagePopupButton = (ImageButton) rootView.findViewById(R.id.infoMessagePopupButton);
        infoMessagePopupButton.setOnClickListener(infoMessagePopupButtonClick);

        informativaMessage = (TextView) rootView.findViewById(R.id.informativaMessage);

        // When isTablet is false, the informative text is shown inline and the popup button is
        // hidden.
        if (!isTablet) {
            infoMessagePopupButton.setVisibility(View.GONE);
            informativaMessage.setVisibility(View.VISIBLE);
        }
        // Must run after every view above is found, because it writes into them and into the
        // picker.
        updateIniziativaPanelFromIniziativa();

        topBannerMessage.setText(Dictionary.getString("fidaty_donazione_scelta_punti_title"));
        saldoLabel.setText(Dictionary.getString("fidaty_donazione_scelta_punti_saldo_iniziale"));
        saldoFinaleLabel.setText(Dictionary.getString("fidaty_donazione_scelta_punti_saldo_finale"));
        donaText.setText(Dictionary.getString("fidaty_donazione_scelta_punti_ammontare_donazione"));

        return rootView;
    }

    private View.OnClickListener infoMessagePopupButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            // Shows the same informative text that the inline message displays.
            builder.setMessage(currentIniziativa.getTestoInformativa());
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    };

    private View.OnClickListener okButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The checks run in order and only the first failure is shown. Example with min 100,
            // step 50 and balance 1000: 75 fails the minimum, 1200 fails the balance, 125 fails
            // the step, and 150 reaches allDone. BigDecimal.compareTo returns exactly -1, 0 or 1,
            // so the equality tests are exact.
            if (numeroOggetti.compareTo(Utils.convertFromDoubleToBigDecimal(currentIniziativa.getMin())) == -1) {
                showErrorMessage("E' possibile trasferire un minimo di "
                        + numberFormatter.format(currentIniziativa.getMin()));
            } else if (numeroOggetti.compareTo(Utils.convertFromDoubleToBigDecimal(saldoNumber.doubleValue())) == 1) {
                showErrorMessage("Il tuo saldo non ti consente di donare più di " + numberFormatter.format(saldoNumber));
            } else if (!Utils.isMultipleOf(
                    Utils.convertFromDoubleToBigDecimal(numeroOggetti.doubleValue()),
                    Utils.convertFromDoubleToBigDecimal(currentIniziativa.getStep()))) {
                showErrorMessage(Dictionary.getString("fidaty_donazione_no_multiple_alert_message")
                        + numberFormatter.format(currentIniziativa.getStep()));
            } else {
                // Passes the amount as a string plus both picker positions, matching what
                // newInstance takes to rebuild this screen in the same state.
                mListener.allDone(currentIniziativa, numeroOggetti.toString(), numberPicker.getPicker1Value(),
                        numberPicker.getPicker2Value());
            }
        }
    };

    private View.OnClickListener cancelButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mListener.cancel();
        }
    };

    /**
     * Only value changes matter; the picker's range-exceeded callbacks are ignored.
     */
    private ValueChangedListener pickerChangedListener = new ValueChangedListener() {

        @Override
        public void valueChanged(double oldValue, double newValue) {
            updateSaldoFinaleAndDonation();
        }

        @Override
        public void minValueExceeded(double minValue) {
        }

        @Override
        public void maxValueExceeded(double maxValue) {
        }
    };

    /**
     * Keeps OK enabled whatever the amount; an amount above the balance is rejected by the OK
     * handler instead.
     */
    private void enableOkIfAllSet() {
        okButton.setEnabled(true);
    }

    private void showErrorMessage(String alertMessage) {

        // Non-cancelable dialog, so the user must press Ok to dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(alertMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    private View.OnClickListener iniziativaPanelClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent innerIntent = new Intent(NCFDonazionePuntiSelectQuantityFragment.this.getActivity(),
                    NCFSelectIniziativaActivity.class);
            // Hands the whole NCFInfo to the selection activity.
            innerIntent.putExtra("FIELD_NCFINFO", info);

            // When nested, the parent fragment starts the activity, so the result is delivered to
            // the parent's onActivityResult rather than to this fragment's.
            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(innerIntent, REQ_SELECT_INIZIATIVA);
            } else {
                NCFDonazionePuntiSelectQuantityFragment.this.startActivityForResult(innerIntent, REQ_SELECT_INIZIATIVA);
            }
        }
    };

    private void updateIniziativaPanelFromIniziativa() {

        // Final copies let the anonymous download listener capture the two image views.
        final ImageView imageThumb = iniziativaPanelImageThumb;
        final ImageView donateThumb = donateThumbImage;

        DownloadUtils.ImageDownloadListener downloadImageListener = new DownloadUtils.ImageDownloadListener() {

            @Override
            public void onProgress(int progress, int file_size) {
            }

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onDownloadCompleted(final Bitmap bitmap, boolean cached, ImageView imageView) {
                // Posting through handler runs the bitmap update on the thread that created
                // handler, the main thread, whatever thread the callback arrives on.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        imageThumb.setImageBitmap(bitmap);
                        donateThumb.setImageBitmap(bitmap);
                    }
                });
            }
        };

        // An initiative described as "Errore" is replaced by a placeholder with zero minimum and
        // step, format "###0" and both pickers limited to 0..0.
        if (ERRORE.equalsIgnoreCase(currentIniziativa.getDescrizione())) {
            currentIniziativa = setEmptyInitiative();
        }

        // Without a thumbnail URL nothing is downloaded and the image views keep whatever they
        // last showed.
        if (currentIniziativa.getUrlThumb() != null)
            DownloadUtils.DownloadImageFile(currentIniziativa.getUrlThumb(), downloadImageListener);

        iniziativaPanelPromotionText.setText(currentIniziativa.getDescrizione());
        iniziativaPanelValidationText.setText(currentIniziativa.getValidationString());
        informativaMessage.setText(currentIniziativa.getTestoInformativa());

        // Balance lookup for the selected card and the current initiative; a null result leads to
        // a balance of 0 below.
        NCFSaldo saldo = info.getSaldoCartaFromIniziava(
                CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId(), currentIniziativa);

        // DecimalFormat throws IllegalArgumentException for an invalid pattern, so each initiative
        // needs a valid formatter string.
        numberFormatter = new DecimalFormat(currentIniziativa.getFormatter());

        if (saldo != null) {
            saldoNumber = saldo.getSaldo();
        } else {
            saldoNumber = 0;
        }

        // setMax runs after the initiative setup, so the balance is applied last as the picker's
        // upper bound.
        numberPicker.setupFromIniziativa(currentIniziativa);
        numberPicker.setMax(saldoNumber.doubleValue());

        // Restores saved positions only when they are not -1, the value onActivityResult sets
        // after a new initiative is chosen.
        if (picker1Value > -1) {
            numberPicker.setPicker1Value(picker1Value);
        }

        if (picker2Value > -1) {
            numberPicker.setPicker2Value(picker2Value);
        }

        // Registered after the restore, so the totals are refreshed by the explicit call below
        // rather than relied on from the listener.
        numberPicker.setValueChangedListener(pickerChangedListener);

        // Shows the starting balance once; only the final balance and the donation change as the
        // picker moves.
        saldoText.setText(numberFormatter.format(saldoNumber));

        updateSaldoFinaleAndDonation();
    }

    /**
     * Fake initiative to be used when there is an error.
     */
    private NCFIniziativa setEmptyInitiative() {
        NCFIniziativa iniziativa = new NCFIniziativa();
        iniziativa.setDescrizione(ERRORE);
        iniziativa.setDataFine("");
        iniziativa.setDataInizio("");
        iniziativa.setFormatter("###0");
        iniziativa.setId("");
        iniziativa.setMin(0);
        iniziativa.setStep(0);
        iniziativa.setTestoConferma("");
        iniziativa.setTestoInformativa("");
        NCFPicker picker1 = new NCFPicker();
        picker1.setStep(1);
        picker1.setCifre(1);
        picker1.setDefaultValue(0);
        picker1.setMinValue(0);
        picker1.setMaxValue(0);
        picker1.setPostfisso("");
        picker1.setMoltiplicatore(1000.0);
        iniziativa.setPicker1(picker1);

        NCFPicker picker2 = new NCFPicker();
        picker2.setStep(1);
        picker2.setCifre(1);
        picker2.setDefaultValue(0);
        picker2.setMinValue(0);
        picker2.setMaxValue(0);
        picker2.setPostfisso("");
        picker2.setMoltiplicatore(1000.0);
        iniziativa.setPicker2(picker2);

        return iniziativa;
    }

    private void updateSaldoFinaleAndDonation() {

        // The picker's current value replaces any amount from the arguments.
        numeroOggetti = numberPicker.getCurrentValue();

        // Final balance is the balance minus the donation; for example, 1000 - 1200 = -200, which
        // is shown in red.
        Number saldoFinale = Utils.convertFromDoubleToBigDecimal(saldoNumber.doubleValue()).subtract(numeroOggetti);

        String saldoFinaleString = numberFormatter.format(saldoFinale);
        String donationString = numberFormatter.format(numeroOggetti);

        saldoFinaleText.setText(saldoFinaleString);
        donationText.setText(donationString);

        if (saldoFinale.doubleValue() < 0) {
            saldoFinaleText.setTextColor(Color.RED);
        } else {
            saldoFinaleText.setTextColor(saldoFinaleDefaultColor);
        }

        enableOkIfAllSet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the initiative-selection request is handled; a cancelled result leaves the current
        // initiative and picker state unchanged.
        if (requestCode == REQ_SELECT_INIZIATIVA) {
            if (resultCode == Activity.RESULT_OK) {
                currentIniziativa = (NCFIniziativa) data.getSerializableExtra("RESULT_SELECTED_INIZIATIVA");
                // Discards saved positions so the new initiative's picker defaults apply instead
                // of values chosen for the old one.
                picker1Value = -1;
                picker2Value = -1;

                updateIniziativaPanelFromIniziativa();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken from the parent when nested, else from the activity. A wrong type
        // is rethrown with the offending object's name in the message.
        if (getParentFragment() != null) {
            try {
                mListener = (OnFragmentInteractionListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } else {
            try {
                mListener = (OnFragmentInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the OK and cancel handlers have no listener to call.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void allDone(NCFIniziativa newIniziativa, String numeroOggetti, int picker1Value, int picker2Value);

        public void cancel();
    }
}
