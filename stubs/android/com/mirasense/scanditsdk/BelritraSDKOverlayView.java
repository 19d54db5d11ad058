// Stand-in for the overlay of the barcode scanner SDK's picker (a device SDK, not served by any
// registry; the code reaches it only through getOverlayView()): a search bar with a text field and
// a search button whose entry reaches the listeners' didManualSearch, and a cancel button that
// reaches their didCancel. The stand-in has no camera, so typing the code is how one is read.
package com.mirasense.scanditsdk;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirasense.scanditsdk.interfaces.BelritraSDKListener;

import java.util.ArrayList;
import java.util.List;

public class BelritraSDKOverlayView extends LinearLayout {
	private final List<BelritraSDKListener> mListeners = new ArrayList<BelritraSDKListener>();
	private final LinearLayout mSearchBar;

	BelritraSDKOverlayView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		mSearchBar = new LinearLayout(context);
		mSearchBar.setOrientation(HORIZONTAL);
		mSearchBar.setBackgroundColor(Color.WHITE);
		mSearchBar.setVisibility(GONE);
		final EditText entry = new EditText(context);
		entry.setHint("Codice a barre");
		entry.setInputType(InputType.TYPE_CLASS_NUMBER);
		entry.setTextColor(Color.BLACK);
		mSearchBar.addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button search = new Button(context);
		search.setText("Cerca");
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = entry.getText().toString();
				for (BelritraSDKListener listener : new ArrayList<BelritraSDKListener>(mListeners)) {
					listener.didManualSearch(text);
				}
			}
		});
		mSearchBar.addView(search);
		addView(mSearchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button cancel = new Button(context);
		cancel.setText("Annulla");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BelritraSDKListener listener : new ArrayList<BelritraSDKListener>(mListeners)) {
					listener.didCancel();
				}
			}
		});
		addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addListener(BelritraSDKListener listener) {
		mListeners.add(listener);
	}

	public void showSearchBar(boolean show) {
		mSearchBar.setVisibility(show ? VISIBLE : GONE);
	}

	/** Sounds on a camera scan; the stand-in makes none. */
	public void setBeepEnabled(boolean enabled) {
	}

	/** Vibrates on a camera scan; the stand-in makes none. */
	public void setVibrateEnabled(boolean enabled) {
	}

	/** Places the maker's logo; the stand-in shows none. */
	public void setLogoOffsets(int left, int top, int right, int bottom) {
	}
}
