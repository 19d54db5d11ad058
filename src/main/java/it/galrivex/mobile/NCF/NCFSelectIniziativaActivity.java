/*
 * Lists the initiatives available for the selected card and returns the one the user taps. The
 * caller passes an NCFInfo under FIELD_NCFINFO. The tapped initiative comes back as a Serializable
 * extra under RESULT_SELECTED_INIZIATIVA with RESULT_OK, so the activity is meant to be started
 * for a result.
 */
package it.galrivex.mobile.NCF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.PopupUtils;

import java.io.Serializable;
import java.util.List;

public class NCFSelectIniziativaActivity extends Activity {
	
	public static final String FIELD_NCFINFO = "FIELD_NCFINFO";
	public static final String RESULT_SELECTED_INIZIATIVA = "RESULT_SELECTED_INIZIATIVA";
	
	private NCFInfo info;
	private List<NCFIniziativa> iniziative;
	private ListView iniziativeListView;
	private TextView topBannerMessage;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.ncf_select_iniziativa_activity);
		
		PopupUtils.setTabletPopupDimensions(this);
		
		info = (NCFInfo) getIntent().getSerializableExtra(FIELD_NCFINFO);
		
		// The list comes from the NCFInfo for the selected card's id; this same list object backs
		// both the adapter and the click handler.
		iniziative = info.getAvailableIniziativeForCard(CommonsBase.getInstance().getSelectedCardById(this).getCardId());
		
		iniziativeListView = (ListView) findViewById(R.id.iniziativeListView);
		
		NCFIniziativeListAdapter adapter = new NCFIniziativeListAdapter(this, R.layout.ncf_iniziativa_list_item, iniziative);
		
		iniziativeListView.setAdapter(adapter);
		iniziativeListView.setOnItemClickListener(itemClickListener);
		
		// top banner
		topBannerMessage = (TextView) findViewById(R.id.topBannerMessage);
		topBannerMessage.setText(Dictionary.getString("fidaty_iniziativa_picker_title"));
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			Intent intent = new Intent();
			// pos indexes the same list the adapter shows, so it selects the tapped row's item,
			// which is cast to Serializable to fit the intent extra.
			intent.putExtra(RESULT_SELECTED_INIZIATIVA, (Serializable) iniziative.get(pos));
			setResult(RESULT_OK, intent);
			finish();
		}
		
	};
	
}
