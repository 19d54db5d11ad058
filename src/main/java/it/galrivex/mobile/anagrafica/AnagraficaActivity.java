/*
 * Hosts the form fragment on a title-less screen whose soft keyboard starts hidden. On tablets the
 * home button and its separator are hidden; on other devices the button closes the activity.
 */
package it.galrivex.mobile.anagrafica;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import it.galrivex.mobile.anagrafica.fragments.AnagraficaFragment;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.PopupUtils;

public class AnagraficaActivity extends FragmentActivity {

	private AnagraficaFragment formFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is set throws
		// an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Nasconde il tastierino all'apertura
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.anagrafica_main);

		// Setto le dimensioni del pop up
		PopupUtils.setTabletPopupDimensions(this);
		

		TextView header = (TextView) findViewById(R.id.anagrafica_home_header_description);
		header.setText(Dictionary.getString("anagrafica_header_title"));
		

		formFragment = new AnagraficaFragment();
		
		ImageButton homeButton = (ImageButton) findViewById(R.id.anagrafica_home_button);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnagraficaActivity.this.finish();
			}
		});
		
		if(CommonsBase.getInstance().isTablet()){
			homeButton.setVisibility(View.GONE);
			findViewById(R.id.anagrafica_home_button_separator).setVisibility(View.GONE);
		}

		// Runs on every onCreate, including after recreation, so the newly created fragment
		// replaces whatever the container held.
		getSupportFragmentManager().beginTransaction().replace(R.id.anagrafica_editing_container, formFragment).commit();

	}

}
