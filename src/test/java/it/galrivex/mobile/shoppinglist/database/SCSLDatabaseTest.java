package it.galrivex.mobile.shoppinglist.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;

import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLServerConnectionData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shopping list's own storage code on the ActiveAndroid replacement, in the database the
 * application (GalrivexApplication, from the manifest) sets up when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SCSLDatabaseTest {

	@Test
	public void listWithItemsIsSavedReadUpdatedAndDeleted() {
		// The start created the single server connection row and no list.
		assertEquals(1, new Select().from(SCSLServerConnectionData.class).count());
		assertEquals(0, new Select().from(SCSLList.class).count());

		SCSLList list = SCSLList.newList("Spesa", 0);
		list.save();
		SCSLItem milk = SCSLItem.newItem("latte", null, list.getUUID(), 2);
		milk.save();
		SCSLItem bread = SCSLItem.newItem("pane", null, list.getUUID(), 1);
		bread.updatePrefix("2 x");
		bread.save();
		// Each new object and the prefix edit took the next local change number.
		assertEquals(4, SCSLLocalChangeManager.localChange());

		// Read back as the list's e-mail does: items by displayIndex, with their prefix.
		SCSLList stored = new Select().from(SCSLList.class).where("UUID = ?", list.getUUID()).executeSingle();
		assertEquals(list.getId(), stored.getId());
		assertEquals("Spesa", stored.getTitle());
		assertEquals(list.toJSON().toString(), stored.toJSON().toString());
		assertTrue(stored.getEmailBody(), stored.getEmailBody().contains("<b>Spesa</b><br><br>- 2 x pane<br>- latte<br>"));

		// Update: a completed item is stored as such and sorts after the open ones.
		milk.markAsCompleted(true);
		milk.save();
		bread.markAsCompleted(true);
		bread.markAsCompleted(false);
		bread.save();
		assertEquals(2, new Select().from(SCSLItem.class).count());
		assertTrue(stored.getEmailBody(),
				stored.getEmailBody().contains("- 2 x pane<br>- <s><font color='#8f8f8f'>latte</font></s><br>"));

		// The server's UUID for the list carries its items along.
		stored.cascadeReplace(list.getUUID(), "server-uuid");
		List<SCSLItem> moved = new Select().from(SCSLItem.class).where("listUUID = ?", "server-uuid").orderBy("displayIndex ASC").execute();
		assertEquals(2, moved.size());
		assertEquals(bread.getId(), moved.get(0).getId());
		assertEquals(Boolean.TRUE, moved.get(1).isCompleted());
		assertEquals(milk.getCompletedUserModifiedTime(), moved.get(1).getCompletedUserModifiedTime());

		// Deleting the list deletes its items.
		SCSLList.newList("Altra", 1).save();
		SCSLItem.deleteThoseFromList("server-uuid");
		stored.cascadeDelete();
		assertEquals(0, new Select().from(SCSLItem.class).count());
		assertNull(new Select().from(SCSLList.class).where("UUID = ?", list.getUUID()).executeSingle());
		assertEquals("Altra", new Select().from(SCSLList.class).<SCSLList>executeSingle().getTitle());

		SCSLDatabase.deleteShoppingListData();
		assertEquals(0, new Select().from(SCSLList.class).count());
		assertEquals(0, SCSLLocalChangeManager.localChange());
		assertEquals(1, new Select().from(SCSLServerConnectionData.class).count());
	}
}
