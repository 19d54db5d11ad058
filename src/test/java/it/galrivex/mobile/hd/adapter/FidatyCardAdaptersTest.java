/*
 * Checks the card gallery adapter and the card chooser against shared state in the Commons
 * singleton. Before each test, a user owning a green and a gold card, and the points of both, are
 * stored there. The dialog is given no cards, so what it lists comes from Commons. The first test
 * feeds points to the gallery from another thread and checks that the change notice runs on the
 * main looper and the gold card gets its colour. The second taps a card in the chooser and checks
 * what the listener receives.
 */
package it.galrivex.mobile.hd.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.CheckedTextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.FidatyCardDialog;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.User;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user's two cards, a green one and a gold one, in the home cards gallery and in the card
 * chooser of the reward reservation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xlarge-land")
public class FidatyCardAdaptersTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FidatyCardsPoints cards = new FidatyCardsPoints();
	/**
	 * Both fields are set by the chooser's listener; the position stays at -1 until a card is
	 * handed back.
	 */
	private FidatyCardPoints chosen;
	private int chosenPosition = -1;

	private static FidatyCard card(String code, int type) {
		FidatyCard card = new FidatyCard();
		card.setCardCode(code);
		card.setCardType(type);
		return card;
	}

	private static FidatyCardPoints points(String code, String points) {
		FidatyCardPoints card = new FidatyCardPoints();
		card.setCardId(code);
		card.setCardPoints(points);
		return card;
	}

	@Before
	public void userWithTwoCards() {
		User user = new User();
		ArrayList<FidatyCard> owned = new ArrayList<FidatyCard>();
		// The owned cards and the points are in the same order with the same codes, so position 1
		// is the gold card in both lists.
		owned.add(card("0400111", FidatyCard.FIDATY_CARD_VERDE));
		owned.add(card("0400222", FidatyCard.FIDATY_CARD_ORO));
		user.setElencoFidatiCards(owned);
		Commons.getInstance().setUser(user);
		cards.getFidatyCardPoints().add(points("0400111", "120"));
		cards.getFidatyCardPoints().add(points("0400222", "3450"));
		Commons.getInstance().setFidatyCardsPoints(cards);
	}

	@Test
	public void cardsFromTheNetworkThreadReachTheGalleryInTheirColour() throws Exception {
		final FidatyCardAdapter adapter = new FidatyCardAdapter(activity);
		// A one-element array, so that the anonymous observer can write a flag the test reads.
		final boolean[] changed = new boolean[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The flag becomes true only when the notice runs on the main thread.
				changed[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		Thread network = new Thread() {
			@Override
			public void run() {
				adapter.setFidatyCardsPoints(cards);
			}
		};
		network.start();
		// After join the setter has returned. The flag stays false whether the notice has not run
		// yet or ran on the network thread. It can only be true after idling if the notice was
		// delivered on the main looper.
		network.join();
		assertFalse(changed[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(changed[0]);

		ListView parent = new ListView(activity);
		GradientDrawable gold = (GradientDrawable) adapter.getView(1, null, parent).getBackground();
		// Compares with the gold_card drawable's colour rather than a literal value.
		GradientDrawable expected = (GradientDrawable) activity.getResources().getDrawable(R.drawable.gold_card);
		assertEquals(expected.getColor(), gold.getColor());
		assertEquals("0400222", ((android.widget.TextView) adapter.getView(1, null, parent)
				.findViewById(R.id.fidaty_card_gallery_number)).getText().toString());
	}

	@Test
	public void theChooserHandsBackTheTappedCard() {
		FidatyCardDialog dialog = new FidatyCardDialog(activity, 670, 400, true, 0);
		dialog.setOnCardSelectedListener(new FidatyCardDialog.OnCardSelectedListener() {
			@Override
			public void onCardSelected(FidatyCardPoints card, int position) {
				chosen = card;
				chosenPosition = position;
			}
		});
		dialog.show();
		// Runs what showing the dialog posted to the main looper before its list is read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) dialog.findViewById(R.id.dialog_fidaty_card_chooser_list);
		// The click goes to one view from the adapter. Asking getView again for the same position
		// and finding it checked shows that the choice is kept by the adapter, not only by the
		// clicked view.
		list.getAdapter().getView(1, null, list).performClick();
		CheckedTextView second = (CheckedTextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.channels_alert_checked_text);
		assertTrue(second.isChecked());
		// OK hands back the stored card and its position and dismisses the dialog.
		dialog.findViewById(R.id.dialog_small_ok).performClick();

		assertSame(cards.getFidatyCardPoints().get(1), chosen);
		assertEquals(1, chosenPosition);
		assertFalse(dialog.isShowing());
	}
}
