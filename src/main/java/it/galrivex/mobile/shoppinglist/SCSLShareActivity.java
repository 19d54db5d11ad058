package it.galrivex.mobile.shoppinglist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.activeandroid.query.Select;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.shoppinglist.fragments.SCSLShareFragment;
import it.galrivex.mobile.shoppinglist.fragments.SCSLShareListsFragment;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.utils.PopupUtils;

/**
 * Sharing of one shopping list (its UUID comes in the "listUUID" extra). It opens on the people
 * the list is shared with (SCSLShareListsFragment); adding someone opens the invitation
 * (SCSLShareFragment) over it, and a sent invitation goes back to the people.
 */
public class SCSLShareActivity extends FragmentActivity {

	private SCSLList list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppinglist_share_activity);
		PopupUtils.setTabletPopupDimensions(this);

		list = new Select().from(SCSLList.class).where("UUID = ?", getIntent().getStringExtra("listUUID")).executeSingle();

		SCSLShareListsFragment fragment = new SCSLShareListsFragment();
		fragment.setList(list);
		fragment.setParent(this);
		getSupportFragmentManager().beginTransaction().add(R.id.shoppinglist_share_container, fragment).commit();
	}

	/**
	 * Added to the back stack, so back or closeLastFragment returns to the people list.
	 */
	public void openDetailsFragment() {
		SCSLShareFragment fragment = new SCSLShareFragment();
		fragment.setList(list);
		fragment.setParent(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.shoppinglist_share_container, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * Goes back to the screen before the current one, or closes when there is none. May be called
	 * from a network callback.
	 */
	public void closeLastFragment() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// popBackStack runs later on the UI thread, not before this method returns.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * The contact picked for an invitation: its first e-mail address is broadcast as
	 * "email_invitation", which fills the invitation's address field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked contact's URI ends with its contact id, which selects that contact's e-mail
		// rows.
		if (requestCode == SCSLShareFragment.CONTACT_PICKER_RESULT && resultCode == RESULT_OK && data != null) {
			String email = null;
			Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Email.DATA },
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
					new String[] { data.getData().getLastPathSegment() }, null);
			if (cursor != null) {
				// Only the first address is used. A contact with none leaves email null, and the
				// broadcast is sent anyway with a null extra.
				if (cursor.moveToFirst()) {
					email = cursor.getString(0);
				}
				cursor.close();
			}
			Intent intent = new Intent("email_invitation");
			// Limits delivery to receivers in this app.
			intent.setPackage(getPackageName());
			intent.putExtra("email_invitation_data", email);
			sendBroadcast(intent);
		}
	}
}
