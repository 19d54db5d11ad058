/*
 * Runs the loyalty home screen: a gallery of the user's cards plus a clickable gallery of nearby
 * reward catalogues that open in a PDF reader. `onCreateView` inflates and injects the views.
 * `onActivityCreated` calls `createViews`, which picks a guest or a logged-in layout and starts
 * the nearest-rewards request. `onResume` reloads the card list. Card data, the guest flag and the
 * selected card position live in the shared `Commons` singletons. Network callbacks hand their UI
 * work to `mHandler`. Because the instance is retained, `mRunningWorldHomeFragment` and
 * `mCatalogueValidity` survive activity recreation, so later view builds reuse them instead of
 * calling the network again.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.NCF.NCFVirtualCardDetailsDialog;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.CatalogGalleryAdapter;
import it.galrivex.mobile.hd.adapter.FidatyCardAdapter;
import it.galrivex.mobile.hd.custom.SinglePageGallery;
import it.galrivex.mobile.hd.custom.SinglePageGalleryClickable;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.model.CatalogueValidity;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

/**
 * Lint's `ValidFragment` check is suppressed for the `Bundle` constructor; the platform re-creates
 * fragments only through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class FidatyWorldHomeFragment extends SearchFragmentRewards{
	/**
	 * Injected fields are package-private so the generated injector in the same package can assign
	 * and clear them.
	 */
	@InjectView(R.id.fidaty_world_gallery)
	SinglePageGallery mCardsGallery;
	@InjectView(R.id.nearest_rewards_gallery)
	SinglePageGalleryClickable mNearestRewardsGallery;
	private CatalogGalleryAdapter mNearestRewardsGalleryAdapter;
	private FidatyCardAdapter mFidatyCardAdapter;
	@InjectView(R.id.home_card_counter)
	TextView mCardCounter;
	@InjectView(R.id.fidaty_world_home_missing_points)
	TextView mMissingPoints;
	@InjectView(R.id.fidaty_home_enter_title_label)
	TextView mEnterTitleLabel;
	@InjectView(R.id.home_fidaty_card_count_container)
	LinearLayout mCardCounterContainer;
	@InjectView(R.id.fidaty_home_green_card_guest)
	ImageView mFidatyCardGuestImage;
	@InjectView(R.id.fidaty_home_enter_to_know_label)
	TextView mEnterLabel;
	@InjectView(R.id.fidaty_world_home_missing_label)
	ImageView mMissingLabel;
	@InjectView(R.id.fidaty_home_enter_button)
	Button enterButton;
	
	/**
	 * Card type of the selected card for the top bar: 0 for guests, -1 when no user card matches.
	 */
	private int mTipo;
	/**
	 * Last catalogue validity text, cached only on the guest path and shown again when the views
	 * are rebuilt.
	 */
	private String mCatalogueValidity;
	/**
	 * Touch-down coordinates, compared on `ACTION_UP` to tell a tap from a swipe.
	 */
	private float firstX, firstY;
	
	/**
	 * Becomes true after the first successful nearest-rewards response. From then on,
	 * `createViews` skips the request and the catalogue validity is not fetched again.
	 */
	private boolean mRunningWorldHomeFragment = false;
	
	private Rewards mRewards;
	

	public FidatyWorldHomeFragment() {

	}
	
	/**
	 * Hands the bundle to `SearchFragmentRewards`.
	 */
	public FidatyWorldHomeFragment(Bundle bundle) {
		super(bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so its fields, across activity recreation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflating with a null parent drops the root's layout attributes, so match-parent params
		// are set explicitly below.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fidaty_world_home_fragment_container, null);
		ButterKnife.inject(this, view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in `onCreateView` because it looks up views in the activity's
		// hierarchy, not only the fragment's.
		createViews();
		
		InAppHelper.showInAppNotifications("FIDATY", getActivity(), mHandler);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so card changes stored in `Commons` reach the adapter. For guests,
		// it is the only caller that builds the placeholder card list.
		fillFidatyCards(Commons.getInstance().isGuest());
	}
	
	private void createViews(){
		initSearch();
		
		//Crea l'adapter per la galleria
		mNearestRewardsGallery.setEmptyView(getActivity().findViewById(R.id.fidaty_world_flyers_empty_list_progress));
		mNearestRewardsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RemoteLogger.logSection("MONDO_FIDATY", "SFOGLIABILE");
				// The clicked position indexes the adapter's catalogue list; the selected item is
				// passed straight to the PDF reader.
				PdfRewardsInfo pInfo = mNearestRewardsGalleryAdapter.getItem(position);
				Commons.getInstance().startPDFReaderCatalogue(getActivity(), pInfo);				  
					
			}
		});
		
		mNearestRewardsGalleryAdapter = new CatalogGalleryAdapter(getActivity());
		mNearestRewardsGalleryAdapter.setCatalogValidityLabelToUpdate(mMissingPoints);
		mNearestRewardsGallery.setAdapter(mNearestRewardsGalleryAdapter);

		
		// Created before the branch because `fillFidatyCards` uses it for guests as well.
		mFidatyCardAdapter = new FidatyCardAdapter(getActivity());
		
		// Guest layout: prompts to log in or register, hides the card gallery, and requests
		// rewards with no card suffix.
		if(Commons.getInstance().isGuest()){
			mCardCounterContainer.setVisibility(View.INVISIBLE);
			mEnterTitleLabel.setText(getActivity().getString(R.string.enter));
			mEnterLabel.setText(getActivity().getString(R.string.to_know_your_fidaty_world));
			mEnterLabel.setVisibility(View.VISIBLE);
			mFidatyCardGuestImage.setVisibility(View.VISIBLE);
			LinearLayout guestContainer = (LinearLayout)getActivity().findViewById(R.id.fidaty_guest_container);
			guestContainer.setVisibility(View.VISIBLE);
			mCardsGallery.setVisibility(View.GONE);
			enterButton.setText(getString(R.string.enter));
			enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivityCallback.switchToLoginFragment();
				}
			});
			enterButton.setVisibility(View.VISIBLE);
			Button registerButton = (Button)getActivity().findViewById(R.id.fidaty_home_register_button);
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivityCallback.switchToRegistrationFragment();
				}
			});
			// The first run fetches. A rebuilt view only restores the cached validity text.
			if (!mRunningWorldHomeFragment)
				performGetNearestRewards("");
			else{
				mMissingPoints.setVisibility(View.VISIBLE);
				mMissingPoints.setText(mCatalogueValidity);
			}
		}
		else{
			// Logged-in layout: shows the card gallery and counter, and hides the guest prompts.
			mCardCounterContainer.setVisibility(View.VISIBLE);
			mEnterTitleLabel.setVisibility(View.GONE);
			mEnterLabel.setVisibility(View.GONE);
			mFidatyCardGuestImage.setVisibility(View.GONE);
			enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			enterButton.setVisibility(View.GONE);
			
			mCardsGallery.setEmptyView(getActivity().findViewById(R.id.home_fidaty_empty_list_progress));
			mCardsGallery.setAdapter(mFidatyCardAdapter);
			mCardsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int pos, long lpos) {
					// Only reacts to a change of card. Restoring the stored position with
					// `setSelection` therefore triggers no update or network request.
					if (pos != Commons.getInstance().getSelectedCardPosition()){
						Commons.getInstance().setSelectedCardPosition(pos);
						FidatyCardsPoints fidatyCardsPoints = Commons.getInstance().getFidatyCardsPoints();
						// Maps the gallery position to a card id through the points list in
						// `Commons`, then to that card's index in `CommonsBase`.
						String cardNumber = fidatyCardsPoints.getFidatyCardPoints().get(pos).getCardId();
						int ncfInfoPosition = CommonsBase.getInstance().getSelectedPositionFromId(cardNumber);
						CommonsBase.getInstance().setSelectedCard(getActivity(), ncfInfoPosition, cardNumber, "");
						updateCardCounter();
						fillTipo(cardNumber);
						mActivityCallback.updateTopBarPoints(CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardPoints(), mTipo);
						// The card id becomes a path suffix: card `123` requests `/123`.
						performGetNearestRewards("/" + cardNumber);
						
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			mCardsGallery.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					// Returning false for down and move leaves the gallery free to scroll. On up,
					// a movement of 5 pixels or less on both axes counts as a tap. Down at
					// (100,50) and up at (103,52) gives 3 and 2, so the dialog opens and the event
					// is consumed. An up at (140,50) gives 40, so the event passes on as a swipe.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						firstX = event.getX();
						firstY = event.getY();
					}
					else if(event.getAction()== MotionEvent.ACTION_MOVE){
						
					}
					else if(event.getAction()==MotionEvent.ACTION_UP){
						float newX, newY, xDif, yDif;
						newX = event.getX();
						newY = event.getY();
						xDif = newX - firstX;
						yDif = newY - firstY;
						// A tap without noticeable movement opens the virtual card details
						if (Math.abs(xDif) > 5 || Math.abs(yDif) > 5){
							result = false;
						}
						else{
							result = true;
							showVirtualCardDetailsDialog(CommonsBase.getInstance().getSelectedCardCode(getActivity()));
						}
						
					}
					return result;
				}
			});
	
			//Imposta la galleria delle carte
			fillFidatyCards(Commons.getInstance().isGuest());
			
			// Concatenating with the empty string turns the card id into a `String` for
			// `fillTipo`.
			String cardId = ""+CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId();
			fillTipo(cardId);
			mActivityCallback.updateTopBarPoints(CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardPoints(), mTipo);
			if (!mRunningWorldHomeFragment)
				performGetNearestRewards("/" + cardId);	
			else{
				mMissingPoints.setVisibility(View.VISIBLE);
				mMissingPoints.setText(mCatalogueValidity);
			}
		}
		
		// Both branches end here; guests get a hidden counter.
		updateCardCounter();
	}
	
	private void showVirtualCardDetailsDialog(String cardNumber) {
		NCFVirtualCardDetailsDialog dialog = new NCFVirtualCardDetailsDialog(getActivity(), cardNumber);
		dialog.show();
	}

	/**
	 * Linear scan over the user's cards, comparing `cardId` with each card code. When several
	 * match, the last match sets `mTipo`.
	 */
	private void fillTipo(String cardId){
		if (!Commons.getInstance().isGuest()){
			ArrayList<FidatyCard> cards = Commons.getInstance().getUser().getElencoFidatiCards();
			mTipo = -1;
			for(FidatyCard fidatyCard : cards){
				if (cardId.equals(fidatyCard.getCardCode()))
					mTipo = fidatyCard.getCardType();
			}
		}
		else
			mTipo = 0;
	}
	
	/**
	 * An empty argument asks for rewards without a card; otherwise it carries the `/id` suffix. UI
	 * updates from the listener are posted to `mHandler`.
	 */
	private void performGetNearestRewards(String unformattedCardCode) {
		
		if (mNearestRewardsGalleryAdapter != null){
		}
		
		
			NetworkService.getInstance().getNearestRewards(unformattedCardCode, new NetworkServiceListener() {
				
				@Override
				public void getRewardsPerformed(final Rewards rewards) {
					
					mRewards = rewards;
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (!Commons.getInstance().isGuest()){
								// -1 means nothing is selected, and the first reward is used
								// instead, as it is when the index is past the end of the list.
								int position = mNearestRewardsGallery.getSelectedItemPosition();
								if (position == -1 || position >= rewards.getList().size())
									position = 0;
								
								// Covers the empty list: position is forced to 0, but 0 < 0 fails,
								// so nothing is updated.
								if (position < rewards.getList().size()) {
									Reward reward = rewards.getList().get(position);
									updateMissingPoints(reward);
								}
								
							}
						}
					});
					
						// Runs in the callback itself, not in the posted runnable. The validity is
						// therefore requested only after the first successful rewards response.
						if (!mRunningWorldHomeFragment)
							fillCatalogueValidity();
						
						mRunningWorldHomeFragment = true;
				}
				
				@Override
				public void getRewardsFailed(Throwable reason) {
					// Shows a network error dialog when offline, otherwise the service-unavailable
					// dialog.
					hideProgressAsync();
					if (!Utils.isConnected(getActivity()))
							showUserDialogAsync("Errore di rete");
					else
						showServiceNotAvailableDialogAsync();
					
				}

				@Override
				public void onNetworkCallFailed(int statusCode) {
					hideProgressAsync();
					showServiceNotAvailableDialogAsync();
				}
			});

	}

	private void updateMissingPoints(Reward reward) {
	}


	@Override
	protected void initSearchLayout() {
		mSearchLayout = (LinearLayout)getActivity().findViewById(R.id.reward_search_layout);
		
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Builds a single points entry from an id and a points string.
	 */
	private FidatyCardPoints createFidatyCard(String id, String points){
		
		FidatyCardPoints fcp = new FidatyCardPoints();
		fcp.setCardId(id);
		fcp.setCardPoints(points);
		return fcp;
	}
	
	/**
	 * Always stores the validity text in `Commons`. Only a guest also gets it written to
	 * `mMissingPoints` and cached in `mCatalogueValidity` for later view rebuilds.
	 */
	private void fillCatalogueValidity(){
		NetworkService.getInstance().getRewardsCatalogueValidity(new NetworkServiceListener() {
			
			@Override
			public void onNetworkCallFailed(int statusCode) {
				hideProgressAsync();
			}
			
			@Override
			public void getRewardsCatalogueValidityFailed(Throwable reason) {
				hideProgressAsync();
			}
			
			@Override
			public void getRewardsCatalogueValidityPerformed(final CatalogueValidity catalogueValidity) {
					Commons.getInstance().setCatalogueValidity(catalogueValidity.getCatalogueValidity());
					if (Commons.getInstance().isGuest()){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mMissingPoints.setText(catalogueValidity.getCatalogueValidity());
								mCatalogueValidity = catalogueValidity.getCatalogueValidity();
								// `isShown` is also false when an ancestor is hidden. The label is
								// set visible in that case too, even though it may stay unseen.
								if (!mMissingPoints.isShown())
									mMissingPoints.setVisibility(View.VISIBLE);
							}
						});
						
					}
				hideProgressAsync();
			}
				
				
		});
	}
	
	
	/**
	 * The guest list holds one placeholder card with an empty id and points `0000`. It is stored
	 * in both the adapter and `Commons`, so any code reading `Commons` sees exactly one card.
	 */
	private void createGuestFidatyList(){
		FidatyCardsPoints fidatyCardsPoints = new FidatyCardsPoints();
		FidatyCardPoints fcp = createFidatyCard("", "0000");
		fidatyCardsPoints.getFidatyCardPoints().add(fcp);
		
		mFidatyCardAdapter.setFidatyCardsPoints(fidatyCardsPoints);
		Commons.getInstance().setFidatyCardsPoints(fidatyCardsPoints);
	}

	private void fillFidatyCards(boolean isGuest) {
		
		if (!isGuest){
			mFidatyCardAdapter.setFidatyCardsPoints(Commons.getInstance().getFidatyCardsPoints());
			mFidatyCardAdapter.notifyDataSetChanged();
			// Restores the card stored in `Commons`; the listener's position check keeps this from
			// refetching.
			mCardsGallery.setSelection(Commons.getInstance().getSelectedCardPosition());
		}
		else{
			createGuestFidatyList();
		}
		
	}
	
	/**
	 * The stored position is 0-based, so the counter adds 1: position 1 of 3 cards reads `2/3`.
	 */
	private void updateCardCounter(){
		if (Commons.getInstance().isGuest()){
			// Guests get placeholder text, but the counter is hidden anyway.
			mCardCounter.setText("-/-");
			mCardCounter.setVisibility(View.GONE);
		}
		else{
			int cardNumber = Commons.getInstance().getFidatyCardsPoints().getFidatyCardPoints().size();
			int selected = Commons.getInstance().getSelectedCardPosition() + 1;
			mCardCounter.setText(selected + "/" + cardNumber);
			if (!mCardCounter.isShown())
				mCardCounter.setVisibility(View.VISIBLE);
		}
	}

}
