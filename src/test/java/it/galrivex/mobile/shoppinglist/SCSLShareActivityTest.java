/*
 * Drives SCSLShareActivity through its fragment stack. It opens on SCSLShareListsFragment,
 * openDetailsFragment() puts SCSLShareFragment on top, and each closeLastFragment() removes one
 * level, with the close from the bottom level finishing the activity. The Dictionary is
 * initialized and a list is saved before the activity is built, so the "listUUID" extra names a
 * stored list.
 */
package it.galrivex.mobile.shoppinglist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.shoppinglist.fragments.SCSLShareFragment;
import it.galrivex.mobile.shoppinglist.fragments.SCSLShareListsFragment;
import it.galrivex.mobile.shoppinglist.model.SCSLList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SCSLShareActivityTest {

	@Test
	public void opensOnThePeopleAddingOpensTheInvitationAndClosingGoesBackThenCloses() {
		Dictionary.init(RuntimeEnvironment.getApplication(), false);
		SCSLList list = SCSLList.newList("Spesa", 0);
		list.save();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCSLShareActivity.class)
				.putExtra("listUUID", list.getUUID());

		SCSLShareActivity activity = Robolectric.buildActivity(SCSLShareActivity.class, intent).setup().get();
		assertTrue(current(activity) instanceof SCSLShareListsFragment);

		activity.openDetailsFragment();
		// Fragment transactions run on the main looper, so it is idled before each check;
		// otherwise findFragmentById could still return the fragment shown before the call.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(activity) instanceof SCSLShareFragment);

		activity.closeLastFragment();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(activity) instanceof SCSLShareListsFragment);
		assertFalse(activity.isFinishing());

		// Only the lists fragment is left here, so this close finishes the activity instead of
		// returning to an earlier fragment.
		activity.closeLastFragment();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Returns whatever fragment currently fills the share container, or null when there is none;
	 * the result is only checked with instanceof.
	 */
	private static Object current(SCSLShareActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.shoppinglist_share_container);
	}
}
