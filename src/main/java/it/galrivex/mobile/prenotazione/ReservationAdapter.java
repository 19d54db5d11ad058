/*
 * Supplies the four rows of the reservation list, and what they hold depends on the reward's type
 * code. For "C" the rows are mode, card, mail and an address row with an edit button; for other
 * types they are mode, card, pickup store and mail. The adapter holds the chosen mode, store and
 * mail address, which ReservationActivity sets through the setters and then refreshes with
 * notifyDataSetChanged. Clicks on the mode, store and edit-address rows call back into the
 * activity, which opens the matching picker.
 */
package it.galrivex.mobile.prenotazione;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.MailAddress;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Store;

import java.util.Locale;

@SuppressLint("NewApi")
public class ReservationAdapter extends BaseAdapter{
	/**
	 * Kept so that row clicks can open the pickers owned by the activity.
	 */
	private ReservationActivity mReservationActivity;
	private LayoutInflater mInflater;
	private Context mContext;
	private Reward mSelectedReward;
	/**
	 * The display text for the mode, rebuilt by setSelectedMode alongside the selectedMode enum.
	 */
	private String mSelectedMode;
	private String mSelectedCard;
	private String mSelectedStore;
	/**
	 * Read once in the constructor; it decides both the row layout and which rows are enabled.
	 */
	private String mReservationType;
	private MailAddress mailAddress;
	private Button mMailAddressButton;
	
	public enum ReservationMode {
		POINTS_WITH_CONTRIBUTION, 
		POINTS_ONLY;	
	}
	
	private ReservationMode selectedMode = ReservationMode.POINTS_WITH_CONTRIBUTION;
	private Store store;
		
	public ReservationAdapter(ReservationActivity reservationActivity, Reward selectedReward, String selectedCard) {
		mReservationActivity = reservationActivity;
		mContext = mReservationActivity;
		mSelectedReward = selectedReward;
		mailAddress = new MailAddress();
		mReservationType = mSelectedReward.getReservationType();
		mSelectedCard = selectedCard;

		// Starts from the default store so that a store code exists even if the user never opens
		// the store picker.
		store = CommonsBase.getInstance().getDefaultStore();
		mSelectedStore = "Supermercato di " + store.getDescription();
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds the mode text for the default mode; mSelectedReward must already be set for this
		// to work.
		setSelectedMode(selectedMode);
	}
	@Override
	public int getCount() {
		// The row count is fixed at four for every reservation type.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position){
		//le righe 0 e 1 sono sempre abilitate, la riga 2 solo se non è ritiro a domicilio
		if(position == 0 || position == 1 || (!(mReservationType.equals("C")) && position == 2)){
			return true;
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		
		// A new view is inflated on every call and convertView is not used, so each refresh
		// redraws rows from the current fields.
		if(mReservationType.equals("C") && position == 3){
			//imposto il layout per la riga dell'indirizzo di spedizione
			view = mInflater.inflate(R.layout.address_item, null);

			//imposto il tutto a visibile
			LinearLayout container = (LinearLayout) view.findViewById(R.id.reward_reservation_address_layout);
			container.setVisibility(View.VISIBLE);
			//metto il background trasparente
			container.setBackgroundResource(android.R.color.transparent);
			TextView nameSurname = (TextView) view.findViewById(R.id.reward_reservation_name_surname);
			TextView address = (TextView) view.findViewById(R.id.reward_reservation_address);
			TextView capCity = (TextView) view.findViewById(R.id.reward_reservation_cap_city);

			//setto i valori
			nameSurname.setText(mailAddress.getName()+" "+mailAddress.getSurname());
			address.setText(mailAddress.getAddress()+" "+mailAddress.getAddressNumber());
			capCity.setText(mailAddress.getCity()+" "+mailAddress.getCap());

            // The edit button, not the row itself, opens the address form; the edited address
            // comes back through the activity.
            mMailAddressButton = (Button) view.findViewById(R.id.reservation_update_address);
            mMailAddressButton.setVisibility(View.VISIBLE);
            mMailAddressButton.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    mReservationActivity.startMailAddressFormActivity();
                }
            });

		}
		else{
			//inizio tutte le altre righe
			view = mInflater.inflate(R.layout.settings_store_spinner_item, null);

			TextView label = (TextView)view.findViewById(R.id.element_name);
			TextView subTitle = (TextView)view.findViewById(R.id.element_data);
			ImageView dropDown = (ImageView)view.findViewById(R.id.element_image_dropdown);

			if(mReservationType.equals("C")){
				//la prima e la seconda riga sono uguali sia per il ritiro a domicilio che per il ritiro al punto
				if(position == 0){
					label.setText("Modalità");
					subTitle.setText(mSelectedMode);
					view.setOnClickListener(modeClickListener);
				}
				else if(position == 1){
					dropDown.setVisibility(View.GONE);
					label.setText("Numero carta");
					subTitle.setText(mSelectedCard);
				}
				else if(position == 2){
					dropDown.setVisibility(View.GONE);
					label.setText("Mail");
					// The mail row is greyed because it shows the logged-in username and cannot be
					// changed here.
					label.setTextColor(mContext.getResources().getColor(R.color.grey_list_label));
					subTitle.setText(CommonsBase.getInstance().getUser().getUsername());
				}
			}
			else{
				if(position == 0){
					label.setText("Modalità");
					subTitle.setText(mSelectedMode);
					view.setOnClickListener(modeClickListener);

				}
				else if(position == 1){
					dropDown.setVisibility(View.GONE);
					label.setText("Numero carta");
					subTitle.setText(mSelectedCard);
				}
				else if (position == 2) {
					label.setText("Ritiro premio");
					subTitle.setText(mSelectedStore);
					// Only the store row for non-"C" types opens the store locator.
					view.setOnClickListener(storeClickListener);

				}
				else if(position == 3){
					dropDown.setVisibility(View.GONE);
					label.setText("Mail");
					label.setTextColor(mContext.getResources().getColor(R.color.grey_list_label));
					subTitle.setText(CommonsBase.getInstance().getUser().getUsername());
				}
			}
			subTitle.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	private View.OnClickListener modeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mReservationActivity.startModeSelectionActivity();
		}
	};
	
	private View.OnClickListener storeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mReservationActivity.startStoreSelectionActivity();
		}
	};

	/**
	 * Updates both the Store used for posting and its label; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setStoreSelected(Store store) {
		this.store = store;
		mSelectedStore = "Supermercato di " + store.getDescription();
	}

	public void setSelectedCard(String selectedCard) {
	    mSelectedCard = selectedCard;
    }
	
	/**
	 * Builds the mode text: points-only 500 gives "500 punti", and 300 points with 12.5
	 * contribution gives "300 punti + 12,50 €".
	 */
	public void setSelectedMode(ReservationMode selectedMode) {
		this.selectedMode = selectedMode;
		
		if(selectedMode == ReservationMode.POINTS_ONLY)
			this.mSelectedMode = mSelectedReward.getPointsOnly() + " punti";
		else
			this.mSelectedMode = mSelectedReward.getPointsWithContribution() + " punti + " + String.format(Locale.ITALY, "%1$,.2f", mSelectedReward.getContribution()) + " €"; 
	}
	
	public ReservationMode getSelectedMode() {
		return selectedMode;
	}
	
	public Store getSelectedStore() {
		return store;
	}
	
	public void setMailAddress(MailAddress m){
		this.mailAddress=m;
	}
	
	public String getSelectedModeAsString() {
		return mSelectedMode;
	}
}
