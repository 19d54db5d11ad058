/*
 * Chooser for a fidaty card, listing the card points kept in Commons. The row given by the caller
 * is preselected. OK reports the adapter's current item and index to the registered listener and
 * then closes the dialog.
 */
package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.DonatePointsCardAdapter;
import it.galrivex.mobile.model.FidatyCardPoints;

import java.util.ArrayList;

public class FidatyCardDialog extends ChoiceDialog
{
	private int mSelectedCardPosition;

	private OnCardSelectedListener mListener;
	
	public interface OnCardSelectedListener
	{
		public void onCardSelected(final FidatyCardPoints card, final int position);
	}
	
	
	/**
	 * The layout constructor is used, so onCreate inflates the card chooser layout and then calls
	 * createView.
	 */
	public FidatyCardDialog(final Context context, final int x, final int y, final boolean cancelableOnTouchOutside, final int selectedCardPosition)
	{
		super(context, R.layout.dialog_fidaty_card_chooser_view, x, y, cancelableOnTouchOutside);
		// Stored after the super call, but createView only reads it later, when onCreate runs at
		// show time, so the value is already there.
		mSelectedCardPosition = selectedCardPosition;
	}
	
	public void setOnCardSelectedListener(final OnCardSelectedListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void createView()
	{
		TextView subTitle = (TextView) mContentView.findViewById(R.id.dialog_small_header_subtitle);
		subTitle.setText(mActivity.getString(R.string.reservation_fidaty_card));
		// The list is read from Commons each time createView runs, so it reflects the cards held
		// when the dialog is created.
		final ArrayList<FidatyCardPoints> fidatyCardsPoints = Commons.getInstance().getFidatyCardsPoints().getFidatyCardPoints();
		final DonatePointsCardAdapter adapter = new DonatePointsCardAdapter(mActivity, fidatyCardsPoints, mSelectedCardPosition);
		ListView choiceList = (ListView) mContentView.findViewById(R.id.dialog_fidaty_card_chooser_list);
		choiceList.setAdapter(adapter);
		Button ok = (Button) mContentView.findViewById(R.id.dialog_small_ok);
		ok.setOnClickListener(new View.OnClickListener()
		{ 
			
			@Override
			public void onClick(final View v)
			{
				// Without a listener, OK does nothing and the dialog stays open. With one, the
				// selection the adapter reports is passed, possibly still the initial position.
				if (mListener != null)
				{
					mListener.onCardSelected(adapter.getSelectedItem(), adapter.getSelectedIndex());
					dismiss();
				}
			}
		});
		Button cancel = (Button) mContentView.findViewById(R.id.dialog_small_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Cancel closes the dialog without calling the listener, so the caller's selection
				// stays as it was.
				dismiss();
			}
		});		
	}

}
