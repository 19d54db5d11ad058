/*
 * Lists the card entries held by Commons, one checked row per card, with the card code as its
 * text. Each row gets a background that depends on its position and an icon that depends on its
 * card type. The list reference is read once in the constructor, and observer registration does
 * nothing, so registered observers receive no change notices.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.FidatyCard;

import java.util.ArrayList;

@SuppressLint("ParserError")
public class One2OneFidatyCardAdapter extends CommonAdapter {

	private ArrayList<FidatyCard> mFidatyCards;
	private FidatyCard mCurrentFidatyCard;

	public One2OneFidatyCardAdapter(Context c, FidatyCard fidatyCard) {
		super(c);
		mFidatyCards = Commons.getInstance().getOne2OneFidatyCard();
		mCurrentFidatyCard = fidatyCard;
	}

	@Override
	public int getCount() {
		return mFidatyCards.size();
	}

	@Override
	public FidatyCard getItem(int pos) {
		return mFidatyCards.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A new row stores its ViewHolder as its tag, and a recycled row reads it back from there.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.one2one_tableview_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A single card gets the single background. Otherwise the last row gets bottom, the first
		// gets top and the rest get middle. For example, with 3 cards, rows 0, 1 and 2 get top,
		// middle and bottom.
		if (mFidatyCards.size() == 1) {
			convertView.setBackgroundResource(R.drawable.tmp_tableview_single);
		} else if (position == mFidatyCards.size() - 1) {
			convertView.setBackgroundResource(R.drawable.tmp_tableview_bottom_tall);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.tmp_tableview_top_tall);
		} else {
			convertView.setBackgroundResource(R.drawable.tmp_tableview_middle_tall);
		}

		CheckedTextView textView = (CheckedTextView) convertView;

		// Only types 0, 5 and 9 set an icon. Any other type leaves whatever drawable a recycled
		// row already had.
		switch (getItem(position).getCardType()) {
			case 0:
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.carta_verde_scegli_carta, 0, 0, 0);
				break;
			case 5:
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.carta_blu_scegli_carta, 0, 0, 0);
				break;
			case 9:
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.carta_oro_scegli_carta, 0, 0, 0);
				break;
		}

		viewHolder.checkedText.setText(" " + getItem(position).getCardCode());

		return convertView;
	}

	@Override
	public int getItemViewType(int pos) {

		// The numbers follow the same choice as the backgrounds in getView: 0 single, 1 bottom, 2
		// top and 3 middle, which is four types.
		int type = 3;

		if (mFidatyCards.size() == 1) {
			type = 0;
		} else if (pos == getCount() - 1) {
			type = 1;// bottom
		} else if (pos == 0) {
			type = 2; // top
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// SINGLE, TOP, MIDDLE, BOTTOM
		return 4;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are the positions themselves, as getItemId returns.
		return true;
	}

	@Override
	public boolean isEmpty() {
		return (mFidatyCards.size() == 0);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// nothing
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// nothing
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	protected Bitmap getPlaceholder() {
		return null;
	}

	/**
	 * ButterKnife.inject fills checkedText from the given row view when the holder is created.
	 */
	class ViewHolder {
		@InjectView(R.id.tableview_item_check)
		CheckedTextView checkedText;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
