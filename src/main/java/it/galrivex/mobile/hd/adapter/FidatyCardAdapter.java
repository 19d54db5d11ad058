package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.User;

/**
 * Gallery of the user's Fidaty cards: one card per page, in the colour of its type, with its
 * number and points balance.
 */
public class FidatyCardAdapter extends BaseAdapter {

	/** The cards may arrive on a network thread; the gallery is told on the UI thread. */
	private final Handler mHandler = new Handler();
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Null until the first setFidatyCardsPoints; getCount then reports no cards.
	 */
	private FidatyCardsPoints mFidatyCardsPoints;

	public FidatyCardAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setFidatyCardsPoints(final FidatyCardsPoints fidatyCardsPoints) {
		// On the UI thread the cards are swapped at once, so a selection made next finds them.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mFidatyCardsPoints = fidatyCardsPoints;
		}
		// This is posted even on the UI thread, because the gallery is notified only here, once
		// the field holds the new cards.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFidatyCardsPoints = fidatyCardsPoints;
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return mFidatyCardsPoints != null ? mFidatyCardsPoints.getFidatyCardPoints().size() : 0;
	}

	@Override
	public FidatyCardPoints getItem(int position) {
		// Valid only for positions below getCount().
		return mFidatyCardsPoints.getFidatyCardPoints().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the cards are swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view gets every field set again, so nothing of its previous card remains.
		View view = convertView != null ? convertView
				: mInflater.inflate(R.layout.fidaty_card_gallery_item, parent, false);
		FidatyCardPoints card = getItem(position);
		view.setBackgroundResource(Commons.getInstance().resourceIdFromCardType(cardType(card.getCardId())));
		((TextView) view.findViewById(R.id.fidaty_card_gallery_number)).setText(card.getCardId());
		((TextView) view.findViewById(R.id.fidaty_card_gallery_points))
				.setText(mContext.getString(R.string.fidaty_card_points_label, card.getCardPoints()));
		return view;
	}

	/**
	 * Type of the user's card with this number; a card the user's list does not hold (a guest's)
	 * is taken for a green one.
	 */
	static int cardType(String cardId) {
		User user = Commons.getInstance().getUser();
		if (user != null && user.getElencoFidatiCards() != null) {
			for (FidatyCard card : user.getElencoFidatiCards()) {
				// The codes must match exactly, and the first matching card decides.
				if (card.getCardCode().equals(cardId)) {
					return card.getCardType();
				}
			}
		}
		// Also reached when there is no user or no card list.
		return FidatyCard.FIDATY_CARD_VERDE;
	}
}
