/*
 * Checks how ContactsStoreAdapter turns one mixed list into the contacts rows. Plain Objects
 * become section headings and ExtraordinaryOpeningTimesItem entries become dated rows. A list of
 * OpeningTimes becomes a single row holding one child per day, and Strings become the phone and
 * fax rows. The two counts set on the adapter say how far the opening and closing blocks reach.
 * Each count includes the block's heading, so the same element type can land in different row
 * kinds depending on position.
 */
package it.galrivex.mobile.hd.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.ExtraordinaryOpeningTimesItem;
import it.galrivex.mobile.model.OpeningTimes;

import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The contacts tab as StoreLocatorDetailDialog lays it out: one extraordinary opening, two
 * extraordinary closings, the week, then phone, second phone and fax.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xlarge-land")
public class ContactsStoreAdapterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ObjectMapper mapper = new ObjectMapper();
	private final LinearLayout parent = new LinearLayout(activity);

	/**
	 * Builds the item from JSON through Jackson with the model's field names. Only the date and
	 * the status vary, while the hours stay fixed.
	 */
	private ExtraordinaryOpeningTimesItem day(String date, String status) throws Exception {
		return mapper.readValue("{\"data\":\"" + date + "\",\"stato\":\"" + status
				+ "\",\"apertura\":\"08:00\",\"chiusura\":\"13:00\"}", ExtraordinaryOpeningTimesItem.class);
	}

	private OpeningTimes week(String status) throws Exception {
		return mapper.readValue("{\"stato\":\"" + status + "\",\"apertura\":\"08:30:00\",\"chiusura\":\"20:00:00\"}",
				OpeningTimes.class);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsFollowTheBlocksThatArePresent() throws Exception {
		// Positions run as follows: 0 is the opening heading, 1 the opening day, 2 the closing
		// heading, 3 and 4 the closing days, and 5 the week heading. Then 6 is the week, 7 the
		// contacts heading, 8 the phone, 9 the second phone and 10 the fax.
		ArrayList<Object> rows = new ArrayList<Object>();
		rows.add(new Object());
		rows.add(day("25-12-2013", "APERTO"));
		rows.add(new Object());
		rows.add(day("26-12-2013", "CHIUSO"));
		rows.add(day("01-01-2014", "CHIUSO"));
		rows.add(new Object());
		ArrayList<OpeningTimes> days = new ArrayList<OpeningTimes>();
		days.add(week("APERTO"));
		days.add(week("CHIUSO"));
		rows.add(days);
		rows.add(new Object());
		rows.add("02 1234");
		rows.add("02 5678");
		rows.add("02 9999");

		ContactsStoreAdapter adapter = new ContactsStoreAdapter(activity);
		adapter.setContactsTabList(rows);
		// The opening block is heading plus one day, so its count is 2; the closing block is
		// heading plus two days, so its count is 3. Together they cover positions 0 to 4.
		adapter.setNumExtraordinaryOpeningTimes(2);
		adapter.setNumExtraordinaryClosingTimes(3);

		assertEquals(activity.getString(R.string.locator_detail_alert_overtime_label),
				text(adapter.getView(0, null, parent), R.id.store_detail_items_label));
		View opening = adapter.getView(1, null, parent);
		// The day-month-year string is shown as weekday, day and month name in Italian. The right
		// side joins opening and closing with a dash.
		assertEquals("mercoledì 25 dicembre", text(opening, R.id.left_text));
		assertEquals("08:00-13:00", text(opening, R.id.right_text));
		assertEquals(activity.getString(R.string.locator_detail_extraordinary_closing_label),
				text(adapter.getView(2, null, parent), R.id.store_detail_items_label));
		// A CHIUSO day shows the close string in place of its hours.
		assertEquals(activity.getString(R.string.close), text(adapter.getView(4, null, parent), R.id.right_text));
		assertEquals(activity.getString(R.string.locator_detail_times_label),
				text(adapter.getView(5, null, parent), R.id.store_detail_items_label));

		ViewGroup weekRows = (ViewGroup) adapter.getView(6, null, parent);
		// Two OpeningTimes give two child rows, and the first one is labelled Monday.
		assertEquals(2, weekRows.getChildCount());
		assertEquals(activity.getString(R.string.monday_ext), text(weekRows.getChildAt(0), R.id.left_text));
		// Seconds are dropped, so 08:30:00 and 20:00:00 show as 08:30-20:00.
		assertEquals("08:30-20:00", text(weekRows.getChildAt(0), R.id.right_text));
		assertEquals(activity.getString(R.string.close), text(weekRows.getChildAt(1), R.id.right_text));

		assertEquals(activity.getString(R.string.locator_detail_contacts_label),
				text(adapter.getView(7, null, parent), R.id.store_detail_items_label));
		View phone2 = adapter.getView(9, null, parent);
		// The second phone's label is the phone label followed by " 2", and its number goes into
		// the phone2 view.
		assertEquals(activity.getString(R.string.locator_detail_phone_label) + " 2", text(phone2, R.id.store_detail_phone1));
		assertEquals("02 5678", text(phone2, R.id.store_detail_phone2));
		// The fax row puts its label in the phone1 view as the phones do.
		assertEquals(activity.getString(R.string.fax), text(adapter.getView(10, null, parent), R.id.store_detail_phone1));
	}
}
