/*
 * Drives a points-donation screen. On attach it picks a callback host (the parent fragment if
 * there is one, otherwise the activity) and fetches donation info on a worker thread; the result
 * is posted back through mHandler to fill in the donor card and a default initiative. The host
 * returns the chosen beneficiary and quantity through setBeneficiario and setQuantityInformations,
 * and each of these re-checks whether confirm can be enabled. Confirming shows a dialog whose
 * positive button posts the donation from another worker thread. Progress and errors go to the
 * host's *Async methods, while completion is delivered on the handler's thread.
 */
package it.galrivex.mobile.NCF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFDonationData;
import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.NCF.viewmodel.NCFIniziativaViewModel;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities or parent fragments that contain this fragment must implement the
 * {@link NCFDonazionePuntiMainFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link NCFDonazionePuntiMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NCFDonazionePuntiMainFragment extends NCFFragment {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * network callbacks post through it before touching views or reading mListener.
     */
    protected final Handler mHandler = new Handler();

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private LinearLayout beneficiarioPanel;
    private LinearLayout puntiDonatiPanel;
    /**
     * Stays empty until the host calls setBeneficiario; while it is null or empty, confirm stays
     * disabled.
     */
    private String beneficiario = "";
    /**
     * Null until updateGuiFromInfo picks a default or setQuantityInformations supplies one.
     */
    private NCFIniziativa selectedIniziativa = null;
    /**
     * Must be strictly greater than zero before confirm can be enabled.
     */
    private BigDecimal numeroOggetti = BigDecimal.ZERO;
    /**
     * Both picker values stay -1 until setQuantityInformations stores them, and they are handed
     * back unchanged on the next selectQuantity call.
     */
    private int picker1Value = -1;
    private int picker2Value = -1;
    TextView donatoreNumeroCarta;
    TextView beneficiarioNumCarta;
    TextView puntiDonatiPunti;
    Button confirmButton;
    TextView infoMessage;
    private TextView fidaty_donate_source;
    private TextView fidaty_donate_destination;
    private TextView fidaty_donate_entities;
    /**
     * Written on the network callback's thread in performGetDonateInfo and read on the main
     * thread; it is null until that fetch succeeds.
     */
    private NCFInfo ncfInfo;

    public NCFDonazionePuntiMainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment NCFDonazionePuntiMainFragment.
     */
    public static NCFDonazionePuntiMainFragment newInstance() {
        // Passes an empty Bundle, so the fragment takes no creation arguments.
        NCFDonazionePuntiMainFragment fragment = new NCFDonazionePuntiMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ncfdonazione_punti_main_fragment, container, false);
        // The text views found below are first blanked and then filled from Dictionary keys, so
        // infoMessage ends up showing the action description.
        initView(rootView);
        infoMessage = (TextView) rootView.findViewById(R.id.infoMessage);
        infoMessage.setText("");
        donatoreNumeroCarta = (TextView)rootView.findViewById(R.id.donatoreNumeroCarta);
        donatoreNumeroCarta.setText("");
        fidaty_donate_source = (TextView) rootView.findViewById(R.id.fidaty_donate_source);
        beneficiarioNumCarta = (TextView)rootView.findViewById(R.id.beneficiarioNumCarta);
        beneficiarioNumCarta.setText("");
        beneficiarioPanel = (LinearLayout)rootView.findViewById(R.id.beneficiarioPanel);
        beneficiarioPanel.setOnClickListener(beneficiarioPanelClickListener);
        fidaty_donate_destination = (TextView) rootView.findViewById(R.id.fidaty_donate_destination);
        puntiDonatiPunti = (TextView)rootView.findViewById(R.id.puntiDonatiPunti);
        puntiDonatiPunti.setText("");
        puntiDonatiPanel = (LinearLayout)rootView.findViewById(R.id.puntiDonatiPanel);
        puntiDonatiPanel.setOnClickListener(puntiDonatiPanelClickListener);
        fidaty_donate_entities = (TextView) rootView.findViewById(R.id.fidaty_donate_entities);
        confirmButton = (Button)rootView.findViewById(R.id.confirmButton);
        // Starts disabled; only enableConfirmIfAllSet turns it on once beneficiary, initiative and
        // quantity are all set.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);
        topBannerMessage.setText(Dictionary.getString("fidaty_donazione_main_title"));
        fidaty_donate_source.setText(Dictionary.getString("fidaty_donazione_main_donatore"));
        fidaty_donate_destination.setText(Dictionary.getString("fidaty_donazione_main_beneficiario"));
        fidaty_donate_entities.setText(Dictionary.getString("fidaty_donazione_main_punti"));
        confirmButton.setText( Dictionary.getString("fidaty_donazione_main_confirm_button"));
        infoMessage.setText(Dictionary.getString("fidaty_donazione_main_action_description"));

        return rootView;
    }

    /**
     * Disables first so that any failing condition leaves the button off. The two compareTo checks
     * together mean quantity > 0: 5 gives 1 and enables, 0 gives 0 and -2 gives -1, both of which
     * keep it disabled.
     */
    private void enableConfirmIfAllSet() {
        confirmButton.setEnabled(false);
        if (beneficiario != null && !beneficiario.equals("") &&
                selectedIniziativa != null &&
                numeroOggetti.compareTo(BigDecimal.ZERO) != 0 &&
                numeroOggetti.compareTo(BigDecimal.ZERO) != -1) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * listener sul click del confirm. Proponi modale
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 1. Instantiate an AlertDialog.Builder with its constructor
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setTitle(Dictionary.getString("fidaty_donazione_main_confirm_alert_title"));
            // Both buttons share dialogClickListener, which tells them apart by the which
            // argument.
            builder.setMessage(Dictionary.getString("fidaty_donazione_main_confirm_alert_message"))
                    .setPositiveButton(Dictionary.getString("fidaty_donazione_main_confirm_alert_ok"), dialogClickListener)
                    .setNegativeButton(Dictionary.getString("fidaty_donazione_main_confirm_alert_cancel"), dialogClickListener);

            // 3. Show the dialog
            builder.show();
        }
    };

    /**
     * Click sul dialogo. Esegui la donazione
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button starts the donation; negative, or any other value, does
            // nothing beyond the dialog's own dismissal.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    performDonation();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    break;
            }
        }
    };

    /**
     * Builds the request on the main thread from the currently selected card, beneficiary,
     * initiative and quantity, then sends it from a new thread. The listener and activity are
     * captured before the thread starts, so the error paths still reach the host even if onDetach
     * runs meanwhile.
     */
    private void performDonation() {
        final OnFragmentInteractionListener listener = mListener;
        final Activity activity = getActivity();
        final NCFDonationData recordDonation = new NCFDonationData();
        // The donor is the card CommonsBase reports as selected for this activity, so it is read
        // at confirm time rather than at view creation.
        recordDonation.setCodCartaDonante(CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId());
        recordDonation.setCodCartaRicevente(beneficiario);
        recordDonation.setId(selectedIniziativa.getId());
        // The quantity is sent as the initiative's formatted string, not as the raw BigDecimal.
        recordDonation.setNumeroOggetti(selectedIniziativa.getQuantityFormatted(numeroOggetti));


        new Thread(new Runnable() {
            @Override
            public void run() {

                // The listener was captured on the main thread, so a later onDetach does not affect
                // it here.
                listener.showProgressAsync();

                // Each callback path first hides the progress shown just above, so success and
                // every failure leave no spinner behind.
                NetworkService.getInstance().postNCFDonationData(new NetworkServiceListener() {

                    @Override
                    public void postNCFDonationCompleted() {

                        listener.hideProgressAsync();

                        // Success returns to the handler's thread and checks the live mListener
                        // rather than the captured one, so a donation finishing after detach skips
                        // donationCompleted. The quantity string is re-formatted from the current
                        // fields at that moment.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener == null) return;
                                String numeroOggettiString = selectedIniziativa.getQuantityFormatted(numeroOggetti);
                                mListener.donationCompleted(ncfInfo, beneficiario, selectedIniziativa, numeroOggettiString);
                            }
                        });
                    }

                    @Override
                    public void postNCFDonationFailed(Throwable error) {

                        listener.hideProgressAsync();

                        // A thrown error is reported as a network error when the device has no
                        // connection, and as service-unavailable otherwise.
                        if (!Utils.isConnected(activity)) {
                            listener.showUserDialogAsync("Errore di rete");
                        } else {
                            listener.showServiceNotAvailableDialogAsync();
                        }


                    }

                    // A failure carrying a message shows that message to the user exactly as
                    // received.
                    @Override
                    public void postNCFDonationFailed(String message) {

                        listener.hideProgressAsync();

                        listener.showUserDialogAsync(message);

                    }

                    @Override
                    public void onNetworkCallFailed(int errorCode) {

                        listener.hideProgressAsync();

                        // A 401 shows the wrong_login string; every other code shows the
                        // service-unavailable dialog.
                        if (errorCode == 401) {
                            listener.showUserDialogAsync(activity.getString(R.string.wrong_login));
                        } else {
                            listener.showServiceNotAvailableDialogAsync();
                        }
                    }

                }, recordDonation);
            }
        }).start();
    }

    /**
     * Resolves the host: a parent fragment takes priority over the activity, and a host not
     * implementing the interface fails fast with a ClassCastException naming it. The info fetch
     * then starts on every attach, including a re-attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getParentFragment() != null) {
            try {
                mListener = (OnFragmentInteractionListener)getParentFragment();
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

        performGetDonateInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows the donor label as label, space, card id, and only when a selected card exists. A
     * default initiative is picked only when none is selected yet: with initiatives [A, B] it
     * picks A and resets the quantity to 0; with an empty list it creates a placeholder described
     * "Nessuna iniziativa". A selection already set by setQuantityInformations is kept.
     */
    private void updateGuiFromInfo() {

        if (CommonsBase.getInstance().getSelectedCardById(getActivity())!=null)
            donatoreNumeroCarta.setText(Dictionary.getString("fidaty_home_carta_label") + " " + CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId());

        if (selectedIniziativa == null) {
            List<NCFIniziativa> lista = ncfInfo.getIniziativeList();
            if (!lista.isEmpty()) selectedIniziativa = lista.get(0);
            else {
                selectedIniziativa = new NCFIniziativa();
                selectedIniziativa.setDescrizione("Nessuna iniziativa");
            }
            numeroOggetti = BigDecimal.ZERO;
        }

    }

    /**
     * Returns a view model whose only field set is the placeholder description.
     */
    @NonNull
    private NCFIniziativaViewModel getEmptyIniziativa() {
        NCFIniziativaViewModel emptyIniziativa = new NCFIniziativaViewModel();
        emptyIniziativa.descrizioneIniziativa = "Nessuna iniziativa";
        return emptyIniziativa;
    }

    private View.OnClickListener puntiDonatiPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the quantity as BigDecimal.toString(), so 5 becomes "5", together with the
            // picker values from the last setQuantityInformations call, or -1 if none.
            mListener.selectQuantity(ncfInfo, selectedIniziativa, numeroOggetti.toString(), picker1Value, picker2Value);
        }
    };

    private View.OnClickListener beneficiarioPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current beneficiary, which may still be empty, so the host can pre-fill
            // its selector.
            mListener.selectBeneficiario(beneficiario);
        }
    };

    /**
     * Uses the same capture pattern as performDonation. On success, ncfInfo is stored on the
     * callback's thread and the GUI update is posted. Progress is hidden right after posting, so
     * the update may run before or after the hide.
     */
    private void performGetDonateInfo() {
        final OnFragmentInteractionListener listener = mListener;
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.showProgressAsync();
                NetworkService.getInstance().getFidatyInfoComplete(new NetworkServiceListener() {
                                                                       @Override
                                                                       public void getFidatyInfoCompleted(NCFInfo info) {
                                                                           ncfInfo = info;

                                                                           mHandler.post(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   updateGuiFromInfo();
                                                                               }
                                                                           });

                                                                           listener.hideProgressAsync();
                                                                        }

                                                                       @Override
                                                                       public void onNetworkCallFailed(Throwable error) {
                                                                           listener.hideProgressAsync();
                                                                           if (!Utils.isConnected(activity)){
                                                                               listener.showUserDialogAsync("Errore di rete");
                                                                           } else {
                                                                               listener.showServiceNotAvailableDialogAsync();
                                                                           }
                                                                       }

                                                                       @Override
                                                                       public void onNetworkCallFailed(int errorCode) {
                                                                           listener.hideProgressAsync();
                                                                           if (errorCode == 401) {
                                                                               listener.showUserDialogAsync(activity.getString(R.string.wrong_login));
                                                                           } else {
                                                                               listener.showServiceNotAvailableDialogAsync();
                                                                           }
                                                                       }
                                                        }
                );
            }
        }).start();
    }

    /**
     * Called by the host after the user picks a beneficiary. It writes to beneficiarioNumCarta, so
     * it needs onCreateView to have run, and then re-evaluates confirm.
     */
    public void setBeneficiario(String bStr) {
        beneficiario = bStr;
        beneficiarioNumCarta.setText(beneficiario);
        enableConfirmIfAllSet();
    }

    @Override
    public void setTablet(boolean tablet) { isTablet = tablet; }

    /**
     * Replaces both the initiative and the quantity and shows the quantity formatted by the new
     * initiative, so ini must not be null. The picker values are kept only to be handed back on
     * the next selectQuantity.
     */
    public void setQuantityInformations(NCFIniziativa ini, BigDecimal quantity, int picker1Value, int picker2Value) {
        numeroOggetti = quantity;
        selectedIniziativa = ini;
        puntiDonatiPunti.setText(selectedIniziativa.getQuantityFormatted(numeroOggetti));
        this.picker1Value = picker1Value;
        this.picker2Value = picker2Value;

        enableConfirmIfAllSet();
    }

    /**
     * The *Async methods are called from worker or network threads in this class, so
     * implementations must not touch views directly. donationCompleted, selectBeneficiario and
     * selectQuantity are called on the handler or UI thread.
     */
    public interface OnFragmentInteractionListener {
        void donationCompleted(NCFInfo selezionaInfo, String string, NCFIniziativa ini, String quantityFormatted);
        void selectBeneficiario(String beneficiario);
        void selectQuantity(NCFInfo selezionaInfo, NCFIniziativa ini, String numeroOggettiField, int picker1Value, int picker2Value);
        void showUserDialogAsync(String message);
        void showServiceNotAvailableDialogAsync();
        void showProgressAsync();
        void hideProgressAsync();
    }
}
