/*
 * Shows a form for entering a home delivery address for a reward reservation and hands the result
 * back to the ReservationFragment that opened it. The constructor reads two things from the
 * bundle: a form template, whose non-null fields act as labels, and the address entered earlier.
 * Once the activity exists, createViews wires the close, cancel and OK buttons. It then has
 * manageTextView add one EditText per labelled field, and fillTextView set each one's hint and
 * current text. OK builds a new MailAddress from the inputs through savePreferences, passes it to
 * the caller and closes the form with a back press, while close and cancel only back out.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.MailAddress;
import it.galrivex.mobile.utils.Utils;

/**
 * 
 * Classe che dialoga con la form reservation_mail_address_fragment_container.xml.
 * Contiene le views per l'inserimento dell'indirizzo di consegna in casa per la reservation di un premio.
 *
 */
@SuppressLint("ValidFragment")
public class ReservationMailAddressFragment extends BaseTabletFragment {
			
	/**
	 * These are injected by ButterKnife in onCreateView, and mLinearLayout is the container the
	 * dynamic inputs are appended to.
	 */
	@InjectView(R.id.close_button_mail_address) ImageButton closeButton; 
	@InjectView(R.id.reservation_description) TextView reservationDescriptionText;
	@InjectView(R.id.layout_mail_address) LinearLayout mLinearLayout;
	/**
	 * Each input stays null when its field has no label in mMailAddressForm, and savePreferences
	 * and fillTextView both check for that.
	 */
	private EditText mNameText;
	private EditText mSurnameText;
	private EditText mAddressText;
	private EditText mNumberText;
	private EditText mNameCampText;
	private EditText mCityText;
	private EditText mProvText;
	private EditText mCapText;
	private EditText mPhoneText;
	private EditText mNoteText;
	/**
	 * These are not among the injected views; init finds them in the activity's view hierarchy.
	 */
	private Button mOkButton;
	private Button mCancelButton;
	private ReservationFragment mReservationFragment;
	/**
	 * This is the template: a non-null value turns its field on and becomes that input's hint
	 * text.
	 */
	private MailAddress mMailAddressForm;
	/**
	 * It holds the values entered earlier and is only read, to prefill the inputs; this fragment
	 * never writes back to it.
	 */
	private MailAddress mMailAddress;	
	
	@SuppressLint("ValidFragment")
	public ReservationMailAddressFragment(Bundle bundle, ReservationFragment reservationFragment){
		// Both bundle entries must be present, because manageTextView and fillTextView read them
		// without a null check. The reservationFragment reference is kept so the OK button can
		// deliver its result.
		mReservationFragment = reservationFragment;
		mMailAddressForm = (MailAddress) bundle.getSerializable("mailAddressForm");
		mMailAddress = (MailAddress) bundle.getSerializable("mailAddress");
	}
	
	@Override
	protected void performedAction(DialogInterface dialog, int which) {		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This keeps the instance across configuration changes, so the values taken by the
		// constructor survive when the activity is recreated.
		setRetainInstance(true);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.reservation_mail_address_fragment_container, null);
		ButterKnife.inject(this, view);
		//Evita il touch sulle views sottostanti la finestra di dialogo.
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the injected views exist, and after the activity is
		// created, which init needs in order to find the two buttons.
		createViews();		
	}
		
	protected void createViews(){		
		// It must come before the listeners below, which dereference mOkButton and mCancelButton.
		init();
		reservationDescriptionText.setText(getString(R.string.home_mail_address));
		if(closeButton != null){
			closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}			
		
		mCancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Cancel leaves without calling setMailAddress, so the reservation keeps whatever
				// address it already had.
				getActivity().onBackPressed();
			}			
		});
		
		mOkButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The address is built from the input text at the moment of the click, and only
				// then is the form closed with a back press.
				mReservationFragment.setMailAddress(savePreferences());
				getActivity().onBackPressed();
			}			
		});
		
		showProgressAsync();
		//Sistema la finestra di dialogo con i dati popolati all'interno
		manageTextView();
		// The order matters: fillTextView only touches inputs that manageTextView has just
		// created, so running it first would leave every input blank and without a hint.
		fillTextView();
		hideProgressAsync();
	}	
	
	private void init(){	
		// These lookups search the whole activity view tree rather than the fragment's inflated
		// view.
		mOkButton = (Button) getActivity().findViewById(R.id.mail_address_ok_button);
		mCancelButton = (Button) getActivity().findViewById(R.id.mail_address_cancel_button);
	}
	
	protected void performedActionDialog(DialogInterface dialog, int which) {
	}
	
	/**
	 * Metodo che costruisce l'indirizzo inserito dall'utente
	 * @return mailAddress
	 */
	private MailAddress savePreferences() {
		// A field without an input gets an empty string, never null; for example, a template whose
		// prov label is null yields prov "".
		MailAddress mailAddress = new MailAddress();
		mailAddress.setName((mNameText != null) ? mNameText.getText().toString() : "");
		mailAddress.setSurname((mSurnameText != null) ? mSurnameText.getText().toString() : "");
		mailAddress.setAddress((mAddressText != null) ? mAddressText.getText().toString() : "");
		mailAddress.setAddressNumber((mNumberText != null) ? mNumberText.getText().toString() : "");
		mailAddress.setNameCamp((mNameCampText != null) ? mNameCampText.getText().toString()  : "");
		mailAddress.setCity((mCityText != null) ? mCityText.getText().toString() : "");
		mailAddress.setProv((mProvText != null) ? mProvText.getText().toString() : "");
		mailAddress.setCap((mCapText != null) ? mCapText.getText().toString() : "");
		mailAddress.setPhone((mPhoneText != null) ? mPhoneText.getText().toString() : "");
		mailAddress.setNote((mNoteText != null) ? mNoteText.getText().toString() : "");
		return mailAddress;
	}	
	
	
	private void manageTextView (){
		// Inputs are appended in a fixed order (name, surname, address, number, camp, city, prov,
		// cap, phone, note), whatever the template, and each is created only when its label is
		// non-null.
		if(mMailAddressForm.getName()!=null){
			mNameText = newEditText();
			mLinearLayout.addView(mNameText);		
		}
		
		if(mMailAddressForm.getSurname()!=null){
			mSurnameText = newEditText();
			mLinearLayout.addView(mSurnameText);		
		}
		
		if(mMailAddressForm.getAddress()!=null){
			mAddressText = newEditText();
			mLinearLayout.addView(mAddressText);		
		}
		
		if(mMailAddressForm.getAddressNumber()!=null){
			mNumberText = newEditText();
			// Number, cap and phone take a numeric input type, which brings up a number keyboard.
			mNumberText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLinearLayout.addView(mNumberText);		
		}		
		
		if(mMailAddressForm.getNameCamp()!=null){
			mNameCampText = newEditText();
			mLinearLayout.addView(mNameCampText);		
		}
		
		if(mMailAddressForm.getCity()!=null){
			mCityText = newEditText();
			mLinearLayout.addView(mCityText);		
		}
		
		if(mMailAddressForm.getProv()!=null){
			mProvText = newEditText();
			mLinearLayout.addView(mProvText);		
		}		
		
		if(mMailAddressForm.getCap()!=null){
			mCapText = newEditText();
			mCapText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLinearLayout.addView(mCapText);		
		}
		
		if(mMailAddressForm.getPhone()!=null){
			mPhoneText = newEditText();
			mPhoneText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLinearLayout.addView(mPhoneText);		
		}	
		
		if(mMailAddressForm.getNote()!=null){
			mNoteText = newEditText();
			// This clears the single-line transformation set by newEditText, so long notes are
			// shown wrapped instead of on one line.
			mNoteText.setTransformationMethod(null);
			InputFilter[] FilterArray = new InputFilter[1];
			// Notes are capped at 200 characters, and the filter drops any input beyond that.
			FilterArray[0] = new InputFilter.LengthFilter(200);
			mNoteText.setFilters(FilterArray);
			mLinearLayout.addView(mNoteText);		
		}		
	}
	
	private void fillTextView(){
		if(mNameText != null){	
			mNameText.setHint(mMailAddressForm.getName());
			// The hint comes from the template label and the text from the saved address, with a
			// null saved value shown as empty text; for example, label "Nome" with a null name
			// gives hint Nome and no text.
			mNameText.setText((mMailAddress.getName()!=null)? mMailAddress.getName() : "");
		}
		
		if(mSurnameText != null){	
			mSurnameText.setHint(mMailAddressForm.getSurname());
			mSurnameText.setText((mMailAddress.getSurname()!=null)? mMailAddress.getSurname() : "");
		}
		
		if(mAddressText != null){	
			mAddressText.setHint(mMailAddressForm.getAddress());
			mAddressText.setText((mMailAddress.getAddress()!=null)? mMailAddress.getAddress() : "");
		}
		
		if(mNumberText != null){	
			mNumberText.setHint(mMailAddressForm.getAddressNumber());
			mNumberText.setText((mMailAddress.getAddressNumber()!=null)? mMailAddress.getAddressNumber() : "");
		}
		
		if(mNameCampText != null){	
			mNameCampText.setHint(mMailAddressForm.getNameCamp());
			mNameCampText.setText((mMailAddress.getNameCamp()!=null)? mMailAddress.getNameCamp() : "");
		}
		
		if(mCityText != null){	
			mCityText.setHint(mMailAddressForm.getCity());
			mCityText.setText((mMailAddress.getCity()!=null)? mMailAddress.getCity() : "");
		}
		
		if(mProvText != null){	
			mProvText.setHint(mMailAddressForm.getProv());
			mProvText.setText((mMailAddress.getProv()!=null)? mMailAddress.getProv() : "");
		}
		
		if(mCapText != null){	
			mCapText.setHint(mMailAddressForm.getCap());
			mCapText.setText((mMailAddress.getCap()!=null)? mMailAddress.getCap() : "");
		}
		
		if(mPhoneText != null){	
			mPhoneText.setHint(mMailAddressForm.getPhone());
			mPhoneText.setText((mMailAddress.getPhone()!=null)? mMailAddress.getPhone() : "");
		}
		
		if(mNoteText != null){	
			mNoteText.setHint(mMailAddressForm.getNote());
			mNoteText.setText((mMailAddress.getNote()!=null)? mMailAddress.getNote() : "");
		}
	}	
	
	/**
	 * Metodo che permette la creazione di un EditText
	 * @return l'EditText creato
	 */
	private EditText newEditText() {		
		// This creates a bare input with full-width, wrap-height params and margins of 20 left and
		// right and 4 top and bottom, each passed through Utils.convertDensityPixel.
		EditText cv = new EditText(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(
				Utils.convertDensityPixel(20.0F, getActivity()),
				Utils.convertDensityPixel(4.0F, getActivity()), 
				Utils.convertDensityPixel(20.0F, getActivity()), 
				Utils.convertDensityPixel(4.0F, getActivity()));
		// The single-line transformation shows newlines as spaces, and the note input later
		// removes it.
		cv.setTransformationMethod(SingleLineTransformationMethod.getInstance());		
		cv.setLayoutParams(layoutParams);		
		cv.setTextColor(Color.BLACK);	
		cv.setBackgroundResource(R.drawable.textfield);
		return cv;
	}
	
}
