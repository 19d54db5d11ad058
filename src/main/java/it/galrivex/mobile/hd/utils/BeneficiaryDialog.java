/*
 * Dialog with a single text field. When OK is pressed and a listener is registered, the listener
 * gets the entered text and the dialog closes.
 */
package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import it.galrivex.mobile.hd.R;

public class BeneficiaryDialog extends ChoiceDialog
{
	private OnBeneficiarySelectedListener mListener;
	private EditText mEdit;
	
	public interface OnBeneficiarySelectedListener
	{
		public void onBeneficiarySelected(final String beneficiary);
	}

	/**
	 * The layout constructor is used, so onCreate inflates the beneficiary layout instead of a
	 * share layout.
	 */
	public BeneficiaryDialog(final Context context, final int x, final int y, final boolean cancelableOnTouchOutside)
	{
		super(context, R.layout.dialog_beneficiary_card_chooser, x, y, cancelableOnTouchOutside);
	}
	
	public void setOnBeneficiarySelectedListener(final OnBeneficiarySelectedListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void createView()
	{
		mEdit = (EditText) mContentView.findViewById(R.id.dialog_beneficiary_edit_text);
		Button ok = (Button) mContentView.findViewById(R.id.dialog_small_ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Without a listener, OK does nothing and the dialog stays open. With one, the
				// text is passed as typed, possibly empty, before dismissing.
				if (mListener != null)
				{
					mListener.onBeneficiarySelected(mEdit.getText().toString());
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
				dismiss();
			}
		});
	}

}
