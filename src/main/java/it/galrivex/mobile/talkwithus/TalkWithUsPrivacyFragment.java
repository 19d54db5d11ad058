/*
 * Inflates the privacy notice page, fills its body text from Dictionary and sets the page title on
 * a header view.
 */
package it.galrivex.mobile.talkwithus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;

/**
 * Fragment per mostrare l'informativa sulla privacy.
 * 
 */
public class TalkWithUsPrivacyFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.talk_with_us_privacy, container, false);

		// The header is looked up in the activity's layout, not in rootView, so the hosting
		// activity must already contain this view when the fragment builds its view.
		TextView mHeader = (TextView) getActivity().findViewById(R.id.page_descriprion);
		mHeader.setText(Dictionary.getString("parla_con_noi_privacy_title"));

		TextView privacyInformationTxt = (TextView) rootView.findViewById(R.id.privacy_info);
		privacyInformationTxt.setText(Dictionary.getString("parla_con_noi_privacy_text"));

		return rootView;
	}
}
