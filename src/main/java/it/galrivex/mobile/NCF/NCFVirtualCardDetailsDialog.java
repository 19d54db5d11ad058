/*
 * Shows a dialog for one card, picked by card number: the number as title, an image chosen from
 * the card's type, and a list with one row per NCFSaldo entry of the card. onCreate binds the
 * views, starts a fetch of the full info behind a progress dialog that cannot be cancelled, and
 * wires a button that opens the barcode dialog for the same number. The fetch callbacks store the
 * result in CommonsBase and in the info field, then run showData or showNoData through the Handler
 * created in the constructor. The adapter reads info, so it is only installed after a successful
 * fetch.
 */
package it.galrivex.mobile.NCF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFCard;
import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.NCF.model.NCFSaldo;
import it.galrivex.mobile.NCF.viewmodel.NCFCardViewModel;
import it.galrivex.mobile.NCF.viewmodel.NCFIniziativaViewModel;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.SCSLImageHelper;
import it.galrivex.mobile.utils.Utils;
import it.galrivex.mobile.utils.lazylist.ImageLoader;

public class NCFVirtualCardDetailsDialog extends Dialog {

    private Context context;

    private Button showCard;

    private ImageView cardImage;
    private TextView cardTitle;

    /**
     * Position in the fetched card list, looked up once in the constructor through CommonsBase
     * from cardNumber; the adapter reads its rows from this position, not by matching cardNumber.
     */
    private int indexOfFavouriteCard;

    /**
     * Set only by the successful fetch callback and null until then, which is why the adapter is
     * created only in showData.
     */
    private NCFInfo info;

    private NCFCardViewModel mCardViewModel;

    private ListView listView;

    private TextView placeholder;

    private String cardNumber;

    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds the dialog;
     * the fetch callbacks use it to run the view updates there.
     */
    private Handler handler;

    private ProgressDialog progressDialog;

    public NCFVirtualCardDetailsDialog(Context context, String cardNumber) {
        super(context);

        this.context = context;

        indexOfFavouriteCard = CommonsBase.getInstance().getSelectedPositionFromId(cardNumber);

        this.cardNumber = cardNumber;

        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fidaty_card_virtual_details);
        setCanceledOnTouchOutside(true);

        showCard = (Button) findViewById(R.id.button_show_card);

        cardImage = (ImageView) findViewById(R.id.title_image);

        cardTitle = (TextView) findViewById(R.id.title_card);

        listView = (ListView) findViewById(R.id.listView);

        placeholder = (TextView) findViewById(R.id.placeholder);

        // The views this fills are bound just above, so this call must stay after the findViewById
        // lines.
        updateAndShowFidatyInfo();

        showCard.setVisibility(View.VISIBLE);

        showCard.setText(Dictionary.getString("home_show_card"));

        showCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a second dialog for the same card number; nothing here dismisses this one.
                NCFVirtualCardBarcodeDialog barcodeDialog = new NCFVirtualCardBarcodeDialog(context,
                        cardNumber);
                barcodeDialog.show();
            }
        });

        cardTitle.setText(cardNumber);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Width and height both get what Utils.convertDensityPixel returns for 480, so the window
        // is square whatever the content size.
        getWindow().setLayout(Utils.convertDensityPixel(480, getContext()),
                Utils.convertDensityPixel(480, getContext()));
    }

    private void updateAndShowFidatyInfo() {
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so it goes away only when one of the two callbacks below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        NetworkService.getInstance().getFidatyInfoComplete(new NetworkServiceListener() {
            @Override
            public void getFidatyInfoCompleted(NCFInfo ncfInfo) {
                super.getFidatyInfoCompleted(ncfInfo);

                progressDialog.dismiss();

                // The result is stored in CommonsBase as well as in the info field that the
                // adapter reads.
                CommonsBase.getInstance().setNCFInfo(ncfInfo);

                info = ncfInfo;

                // View changes are posted so they run on the thread that owns the Handler, the one
                // that built the dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showData(info);
                    }
                });
            }

            @Override
            public void onNetworkCallFailed(int statuscode) {
                super.onNetworkCallFailed(statuscode);

                // On failure only the placeholder is shown; info stays null and no adapter is set,
                // so the list stays empty.
                progressDialog.dismiss();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoData();
                    }
                });
            }
        });
    }

    private void showNoData() {
        placeholder.setVisibility(View.VISIBLE);
    }

    /**
     * Builds mCardViewModel from the card whose number equals cardNumber, picks the header image
     * from it, then installs the adapter. If several cards match, the last wins; if none matches,
     * mCardViewModel keeps its earlier value, which is null on the first call. info and its card
     * list must be non-null here.
     */
    private void showData(NCFInfo info) {
        placeholder.setVisibility(View.GONE);

        for (NCFCard aCard : info.getFidatyCardList()) {
            if (aCard.getNumeroCarta().equals(cardNumber)) {
                mCardViewModel = new NCFCardViewModel();
                mCardViewModel.numeroCarta = aCard.getNumeroCarta();
                mCardViewModel.tipoCarta = aCard.getTipoCarta();
            }
        }
        cardImage.setImageDrawable(NCFCardViewModel.getSelectedFidatyCardImage(context, mCardViewModel));

        // A new adapter is made on each call, and it reads the info field rather than this
        // parameter.
        VirtualCardAdapter adapter = new VirtualCardAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Lists the NCFSaldo entries of the card at indexOfFavouriteCard; every method indexes into
     * info, so the adapter must only be attached once info is set, and an index outside the card
     * list makes getCount throw IndexOutOfBoundsException.
     */
    private class VirtualCardAdapter  extends BaseAdapter {

        private LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * Shared lazy image loader from SCSLImageHelper, handed to each row's view model.
         */
        private ImageLoader imageLoader=SCSLImageHelper.getInstance(context).getImageLoaderLazyList();

        public VirtualCardAdapter() {
        }

        @Override
        public int getCount() {
        	return info.getFidatyCardList().get(indexOfFavouriteCard).getSaldoList().size();
        }

        @Override
        public Object getItem(int i) {
            return info.getFidatyCardList().get(indexOfFavouriteCard).getSaldoList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id -1, so ids do not tell rows apart.
            return -1;
        }

        @Override
        public View getView(int i, View initialView, ViewGroup viewGroup) {
            // Each saldo is matched to an initiative view model using the full iniziative list,
            // and that view model builds the row, receiving the recycled view initialView from the
            // ListView.
            NCFSaldo saldoCarta = (NCFSaldo) info.getFidatyCardList().get(indexOfFavouriteCard).getSaldoList().get(i);

            NCFIniziativaViewModel mIniziativa = NCFIniziativaViewModel.fromIniziativa(saldoCarta,
                    info.getIniziativeList());
            return mIniziativa.setView(initialView, inflater, viewGroup, imageLoader, context);
        }
    }

}
