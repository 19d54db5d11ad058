/*
 * Shows a translucent, frameless dialog that lists loyalty cards and lets the user pick one.
 * Tapping the surrounding frame only closes the dialog. Tapping a row hands the card at that
 * position in the shared Commons list to the activity callback, then closes. When the dialog
 * opens, the row whose card code matches the callback's current card is pre-checked. Both the
 * pre-check and the click handler index into the Commons list, so its order must match the
 * adapter's rows.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.FidatyCard;

import java.util.ArrayList;

/**
 * Dialog per le card fidaty
 */
@SuppressLint("ValidFragment")
public class One2OneFidatyCardFragment extends BaseDialogFragment
{

	public static final String TAG = "One2OneFidatyCardFragment";

	/* GUI elements */
	private FrameLayout mOne2OneFidatyCardFrameLayout;
	
	private int mSelectedItem;
	
	@SuppressLint("ValidFragment")
	public One2OneFidatyCardFragment(One2OneActivityCallback callback) {
		super(callback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// No frame plus a translucent theme, so the layout's own frame works as a tappable
		// backdrop.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_fidatycard_fragment, container, false);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// mContentView is set in onCreateView, which runs before this method.
		mOne2OneFidatyCardFrameLayout = (FrameLayout) mContentView.findViewById(R.id.one2one_fidatycard_frame_layout);
		mOne2OneFidatyCardFrameLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				One2OneFidatyCardFragment.this.dismiss();
			}
		});
		//CARTA FEDELTA'
		FidatyCard currentFidatyCard = mCallback.getCurrentFidatyCard();
		One2OneFidatyCardAdapter tableAdapter = new One2OneFidatyCardAdapter(getActivity(), currentFidatyCard);
		
		ListView list = (ListView) mContentView.findViewById(R.id.card_fidaty_selection_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(tableAdapter);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		
		ArrayList<FidatyCard> fidatyCards = Commons.getInstance().getOne2OneFidatyCard();
		for(int i = 0; i < fidatyCards.size(); ++i) {
			// Compares by card code, not by object identity. The first match wins, and an
			// unmatched card leaves no row checked.
			if(currentFidatyCard.getCardCode().equals(fidatyCards.get(i).getCardCode())) {
				list.setItemChecked(i, true);
				break;
			}
		}
		
		//set list selection
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// pos is used directly as a Commons index, e.g. tapping the third row selects
				// element 2.
				mSelectedItem = pos;
				mCallback.setCurrentFidatyCard(Commons.getInstance().getOne2OneFidatyCard().get(mSelectedItem));
				One2OneFidatyCardFragment.this.dismiss();
			}
		});
	}

}
