/*
 * Runs the home screen of the promotions section. It shows the current card's active promotions in
 * a ViewPager with left/right arrow buttons, the selected store's name and address, and a validity
 * date. onActivityCreated first styles the card button and store labels. It then either fills the
 * pager from promotions the callback already holds or fetches them through NetworkService and
 * fills the pager via mHandler. Deleting a promotion goes from the adapter's listener to a network
 * delete; the returned promotions are stored in the callback and the screen is refreshed through
 * update(). The views looked up in onCreateView are used by every later step, and mPosition is
 * shared by the page listener, the arrow buttons and managerArrow.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.one2one.CheckPromosResponse;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.model.one2one.One2OneStore;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

/**
 * Suppresses the lint check that flags fragments without a no-argument constructor; the only
 * constructor here takes the activity callback.
 */
@SuppressLint("ValidFragment")
public class One2OneHomeFragment extends BaseFragment {

	public static final String TAG = "One2OneHomeFragment";

	private ViewGroup mContentView;
	
	private TextView mLabel;
	

	private ImageButton mFidatyCardButton;
	private ImageButton mHelpButton;
	
	private ImageButton mLeftArrow;
	private ImageButton mRightArrow;
	private ViewPager mPager;
	
	private CheckPromosResponse mCheckPromos;
	
	private One2OneHomePagerAdapter mAdapter;
	
	private TextView mDate;

	private TextView mCurrentStoreName;

	private TextView mCurrentStoreAddress;

	/**
	 * Index of the page currently shown; written by onPageSelected and fillPromos, read by the
	 * arrow buttons and managerArrow.
	 */
	private int mPosition;

	
	/**
	 * The callback is handed to BaseFragment and is used throughout as mCallback to switch
	 * screens, show dialogs and share promotion, card and store state.
	 */
	public One2OneHomeFragment(One2OneActivityCallback callback) {
		super(callback);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_home_fragment, container, false);

		mFidatyCardButton = (ImageButton)mContentView.findViewById(R.id.button_fidaty_card);
		mFidatyCardButton.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) 
			{
				mCallback.switchToFidatyCardFragment();
			}
		});
		
		mHelpButton = (ImageButton) mContentView.findViewById(R.id.button_help);
		mHelpButton.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				mCallback.switchToWebViewFragment(Dictionary.getString("help_url"));
			}
		});
		
		ImageButton storeButton = (ImageButton) mContentView.findViewById(R.id.button_store);
		storeButton.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				RemoteLogger.logSection("SCEGLI_IL_TUO_SCONTO", "SCELTA_NEGOZIO");
				// Passes the larger of the two label widths, e.g. a name 320 px wide and an
				// address 280 px wide gives 320; both are 0 until the labels have been laid out.
				mCallback.switchToProvinceFragment(mCurrentStoreName.getWidth() >= mCurrentStoreAddress.getWidth() ? mCurrentStoreName.getWidth() : mCurrentStoreAddress.getWidth());
			}
		});
		
		
		mPager = (ViewPager)mContentView.findViewById(R.id.one2one_home_pager);
		mLeftArrow = (ImageButton)mContentView.findViewById(R.id.freccia_left);
		mRightArrow = (ImageButton)mContentView.findViewById(R.id.freccia_right);
		
		mLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The arrows move relative to mPosition, which is updated by onPageSelected and reset
				// to the first page whenever fillPromos sets a fresh adapter.
				DLog.hard("position "+mPosition);
				// ViewPager clamps an out-of-range index, and managerArrow hides this arrow on
				// page 0, so pressing it there has no effect.
				mPager.setCurrentItem(mPosition-1);
				
			}
		});
		
		mRightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				DLog.hard("position "+mPosition);
				mPager.setCurrentItem(mPosition+1);
				
			}
		});
	
		mPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				// mPosition must be stored before managerArrow runs, because managerArrow reads it
				// to decide which arrows to show.
				mPosition=position;
				managerArrow();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	

		mLabel = (TextView) mContentView.findViewById(R.id.one2one_home_label);
		mLabel.setText(Dictionary.getString("one2one_slot_machine_home_drawer_close_label"));
		
		mDate =(TextView) mContentView.findViewById(R.id.one2one_home_date_label);

		mCurrentStoreName = (TextView) mContentView.findViewById(R.id.one2one_store_name);
		mCurrentStoreAddress = (TextView) mContentView.findViewById(R.id.one2one_store_address);
		return mContentView;

	}
	
	/**
	 * Builds a fresh adapter over the callback's current promotions and its slot-machine flag. The
	 * listener decides whether a delete request from a page may go to the server.
	 */
	public One2OneHomePagerAdapter getNewPagerAdapter()
	{
		One2OneHomePagerAdapter.OnItemDeletedListener deleteListener = new One2OneHomePagerAdapter.OnItemDeletedListener() 
		{
			@Override
			public void onItemDeleted(One2OnePromotion one2onePromotion, int pos) 
			{
				DLog.hard("onItemDeleted, deleting item " + one2onePromotion.getShortDescription() + " pos = " + pos);
				
				// Deletion is refused while availability is below the maximum. For example,
				// availability 2 and maximum 3 fills the message template with 2 and 3 and shows
				// it; only availability equal to or above the maximum calls deleteItem.
				if(one2onePromotion.getAvailability() < one2onePromotion.getMaxAvailability())
				{
					String errorMessage = getActivity().getResources().getString(R.string.error_message_delete_product).replace("{availability}", "" + one2onePromotion.getAvailability());
					errorMessage = errorMessage.replace("{maxavailability}", "" + one2onePromotion.getMaxAvailability());
					mCallback.showErrorDialog(errorMessage); 	
				}
				else
				{
					deleteItem(one2onePromotion);
				}
			}
		};
		
		return new One2OneHomePagerAdapter(mCallback, getActivity(), deleteListener,mCallback.getCurrentPromos(), mCallback.getSettings().isSlotMachineActive());
	}
	

	/**
	 * Removes the promotion from the current card on the server while a progress indicator is
	 * shown. Each outcome, success or either failure callback, hides that indicator again.
	 */
	private void deleteItem(final One2OnePromotion one2onePromotion)
	{
		mCallback.showProgressAsync();
		NetworkService.getInstance().deleteOne2OnePromotionFromCard(mCallback.getCurrentFidatyCard().getCardCode(), one2onePromotion, new NetworkServiceListener() 
		{	
			@Override
			public void deleteOne2OnePromotionFromCardPerformed(One2OneActivePromotions promos) 
			{
				DLog.hard("deleteOne2OnePromotionFromCardPerformed, free size = " + promos.getFreePromotions());
				DLog.hard("deleteOne2OnePromotionFromCardPerformed, max size = " + promos.getMaxPromotions());
				
				// The callback's promotion state is replaced right in the network callback, so
				// update() in the posted runnable finds the new list.
				mCallback.activePromoDatailBack();	
				mCallback.setCurrentPromos(promos);
				// update() rebuilds the pager, so it runs through mHandler rather than directly
				// inside the network callback.
				mHandler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
				
						// With the promotions just set, update() takes the fillPromos branch; if
						// the server returned a null promotion array, it starts a new load
						// instead.
						update();
						mCallback.updatePromotionsInCategories();
						mCallback.removePromoDetail();
				
					}
				});
				
				// Runs right after posting, so the progress indicator may be hidden before the
				// posted refresh has run.
				mCallback.hideProgressAsync();
			}
			
			@Override
			public void onNetworkCallFailed(int statusCode) 
			{
				mCallback.hideProgressAsync();
				// getActivity() is null once the fragment is detached; the error dialog then needs
				// resources it cannot reach, so it is skipped.
				if (getActivity() != null)
				{
					mCallback.showErrorDialogAsync(getActivity().getResources().getString(R.string.boot_failure));
				}
				
			}
		 	@Override
			public void deleteOne2OnePromotionFromCardFailed(Throwable reason) 
			{
				mCallback.hideProgressAsync();
				if (getActivity() == null)
				{
					return;
				}
				// No connectivity gets a short network-error text; any other failure gets the
				// generic failure string.
				if (!Utils.isConnected(getActivity())) 
				{
					mCallback.showErrorDialogAsync("Errore di rete"); 
					
				} 
				else 
				{
					mCallback.showErrorDialogAsync(getActivity().getResources().getString(R.string.boot_failure));
					
				}
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		manageFidatyCardBackground();
		manageCurrentStoreLabel();
		
		// Promotions cached in the callback, for example after returning from another screen, are
		// shown without a new request.
		if(mCallback.getCurrentPromos() == null)
		{
			loadActivePromotions();
		}
		else
		{
			fillPromos();
		}
	}
	
	public void manageCurrentStoreLabel() 
	{
		One2OneStore store = mCallback.getCurrentStore();
		// With no store selected, both labels keep whatever text the layout gives them.
		if(store != null)
		{
			mCurrentStoreName.setText(getString(R.string.galrivex_of) + " " + store.getDescription());
			mCurrentStoreAddress.setText(store.getAddress());
		}
	}
	
	
	private void fillPromos() 
	{
		if(mCallback.getCurrentPromos() != null && mCallback.getCurrentPromos().getPromotions() != null)
		{
			// A new adapter starts on its first page, so the position is reset to match it before
			// the arrows are recomputed.
			mPosition = 0;
			mAdapter = getNewPagerAdapter();
			mPager.setAdapter(mAdapter);	
			if(mCallback.getCurrentPromos().getPromotions().length > 0)
			{
				// The validity date comes only from the first promotion in the array.
				mDate.setText(Dictionary.getString("one2one_slot_machine_home_promo_validity_tablet")+ mCallback.getCurrentPromos().getPromotions()[0].getArticleInPromoLastDate());
				mDate.setVisibility(View.VISIBLE);
			}
			else
			{
				mDate.setVisibility(View.GONE);
			}
			// Must follow setAdapter, because managerArrow reads the page count from the pager's
			// adapter.
			managerArrow();
		}
	}

	public void loadActivePromotions() {
		
		mCallback.showProgressAsync();
		String cardNumber = mCallback.getCurrentFidatyCard().getCardCode();
		String code = mCallback.getCurrentStore().getCode();
		// A store without a code is requested with an empty string rather than null.
		if(code == null)
		{
			code = "";
		}

		NetworkService.getInstance().getOne2OneActivePromotions(cardNumber, code, new NetworkServiceListener() 
		{
			@Override
			public void getOne2OneActivePromotionsPerformed(One2OneActivePromotions promos) 
			{	
			
				mCallback.setCurrentPromos(promos);
				// Filling the pager is posted through mHandler for the same reason as in
				// deleteItem, while the promotions are stored at once.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						fillPromos();
					}
				});
				
				mCallback.hideProgressAsync();
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				DLog.hard("getOne2OneActivePromotionsFailed -------------> " + statusCode);
				mCallback.hideProgressAsync();
				if (getActivity() != null)
				{
					mCallback.showErrorDialogAsync(getActivity().getResources().getString(R.string.boot_failure));
				}
			}
			
			@Override
			public void getOne2OneActivePromotionsFailed(Throwable reason) 
			{
				DLog.hard("getOne2OneActivePromotionsFailed -------------> " + reason.getMessage());

				mCallback.hideProgressAsync();
				if (getActivity() == null)
				{
					return;
				}
				if (!Utils.isConnected(getActivity())) 
				{
					mCallback.showErrorDialogAsync("Errore di rete"); 
					
				} 
				else 
				{
					mCallback.showErrorDialogAsync(getActivity().getResources().getString(R.string.boot_failure));
					
				}
			}
		});
	}
	

	public void manageFidatyCardBackground() {
		
	
		FidatyCard currentFidatyCard = mCallback.getCurrentFidatyCard();	
		if (currentFidatyCard != null) 
		{		
			// Card types 0, 5 and 9 each select their own button background; any other type keeps
			// the background the layout sets.
			switch (currentFidatyCard.getCardType()) 
			{
			case 0:
				mFidatyCardButton.setBackgroundResource(R.drawable.fidaty_card_verde_selector);
				break;
			case 5:
				mFidatyCardButton.setBackgroundResource(R.drawable.fidaty_card_plus_selector);
				break;
			case 9:
				mFidatyCardButton.setBackgroundResource(R.drawable.fidaty_card_oro_selector);
				break;
		
			default:
				break;
			}
		} 
		else 
		{
			DLog.hard("currentFidatyCard == null");
			// A missing card ends the screen through the callback, because the card button and
			// later requests all depend on a card.
			mCallback.forceFinish();
		}
	}

	public void update() 
	{	
		// Reuses cached promotions when the callback has them, otherwise fetches them from the
		// server.
		if( mCallback.getCurrentPromos() != null &&	mCallback.getCurrentPromos().getPromotions() != null)
		{
			fillPromos();
		}
		else
		{
			loadActivePromotions();
		}
	}
	
	// Shows or hides the navigation arrows according to the current page.
	private void managerArrow()
	{
		// Example with 3 pages: on page 0 only the right arrow shows, on page 1 both show, and on
		// page 2 only the left one shows. With a single page, both arrows are hidden.
		int count=mPager.getAdapter().getCount();
		if(mPosition==0)
		{
			mLeftArrow.setVisibility(View.INVISIBLE);
			if(count!=1)
			{
				mRightArrow.setVisibility(View.VISIBLE);
				mRightArrow.setImageResource(R.drawable.button_freccia_dx_selector);
			}
			else
			{
				mRightArrow.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(mPosition==count-1)
			{
				mLeftArrow.setVisibility(View.VISIBLE);
				mLeftArrow.setImageResource(R.drawable.button_freccia_sx_selector);
				mRightArrow.setVisibility(View.INVISIBLE);
			}
			else
			{
				mRightArrow.setVisibility(View.VISIBLE);
				mLeftArrow.setVisibility(View.VISIBLE);
				mLeftArrow.setImageResource(R.drawable.button_freccia_sx_selector);
				mRightArrow.setImageResource(R.drawable.button_freccia_dx_selector);
			}
		}
	}

}
