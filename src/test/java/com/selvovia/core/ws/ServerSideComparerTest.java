/*
 * Tests the comparers that match a server list against local rows, and the reconcile step that
 * writes the result to the stores. tip saves a local Tip with a remote id. item builds one tip
 * entry whose status may be left out. stored finds a local tip by remote id across every user.
 */
package com.selvovia.core.ws;

import static org.junit.Assert.*;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.TestUsers;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.DestinationPhotoStore;
import com.selvovia.tenk.store.DestinationStore;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ws.parser.MapComparer;
import com.selvovia.tenk.ws.parser.TipComparer;
import com.selvovia.tenk.ws.response.MapResponse;
import com.selvovia.tenk.ws.response.TipResponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSideComparerTest {
	private final TenkApplication app = TenkApplication.instance();

	private static Tip tip(User user, long remoteId, String title) {
		Tip tip = new Tip();
		tip.setUser(user);
		tip.setRemoteRowId(remoteId);
		tip.setTitle(title);
		tip.save();
		return tip;
	}

	private static String item(long id, String status, String title) {
		// A null status leaves out the status key, so the comparer has to infer the status from
		// the local rows.
		return "{\"tip\":{\"id\":" + id + (status == null ? "" : ",\"status\":\"" + status + "\"")
				+ ",\"title\":\"" + title + "\",\"updated_at\":\"2013-03-05T14:30:00Z\"}}";
	}

	private Tip stored(long remoteId) {
		// Returns null when no row has that remote id, and the deletion and unknown-id assertions
		// rely on that.
		for (Tip tip : TipStore.instance().selectAll(app))
			if (tip.getRemoteRowId() == remoteId)
				return tip;
		return null;
	}

	@Test
	public void statusesInsertUpdateDeleteAndInfer() throws Exception {
		User user = TestUsers.signedIn("ann@example.org", 42, "k");
		// Four local rows with remote ids 1 to 4.
		Tip kept = tip(user, 1, "kept"), updated = tip(user, 2, "old"), deleted = tip(user, 3, "gone"), inferred = tip(user, 4, "old");
		List<Tip> local = TipStore.instance().selectAllByUser(app, user);

		// By the counts asserted below: id 10 (N) and id 11 (no status, not stored) are new, id 2
		// (U) and id 4 (no status, stored) are updated, and id 3 (D) is deleted. Ids 99 and 98
		// match no local row and land in none of the three lists.
		String body = "[" + item(10, "N", "new") + "," + item(2, "U", "changed") + "," + item(3, "D", "")
				+ "," + item(4, null, "inferred U") + "," + item(11, null, "inferred N")
				+ "," + item(99, "U", "unknown") + "," + item(98, "D", "") + "]";
		TipResponse response = new TipComparer().compareWith(body, local);
		assertEquals(2, response.getNewItems().size());
		assertEquals(2, response.getUpdatedItems().size());
		assertEquals(1, response.getDeletedItems().size());
		response.reconcileWithDatabase(TipStore.instance(), user);

		// The 4 local rows, minus 1 deleted, plus 2 new, leave 5.
		assertEquals(5, TipStore.instance().selectAll(app).size());
		assertEquals("kept", stored(1).getTitle());
		assertEquals("changed", stored(2).getTitle());
		// An update keeps the local row id and changes only the fields.
		assertEquals(updated.getId(), stored(2).getId());
		assertNull(stored(3));
		assertEquals("inferred U", stored(4).getTitle());
		assertEquals(inferred.getId(), stored(4).getId());
		assertEquals("new", stored(10).getTitle());
		// New rows are tied to the user passed to reconcileWithDatabase.
		assertEquals(user.getId(), stored(10).getUserId());
		assertEquals("inferred N", stored(11).getTitle());
		assertNull(stored(99));
	}

	@Test
	public void updatedMapKeepsOneCopyOfItsDestinations() throws Exception {
		User user = TestUsers.signedIn("ann@example.org", 42, "k");
		String destination = "{\"destination\":{\"id\":31,\"name\":\"Chicago\",\"distance_from_start\":0,"
				+ "\"photo\":{\"id\":311,\"photo_path\":\"http://127.0.0.1/c.png\"}}}";
		// The same map arrives first as N and then as U. Counts of one afterwards show that the
		// update replaced the map's destinations and photos instead of adding second copies.
		for (String status : new String[] {"N", "U"}) {
			String map = "[{\"map\":{\"id\":3,\"status\":\"" + status + "\",\"name\":\"Route\",\"total_distance\":10,"
					+ "\"destinations\":[" + destination + "]}}]";
			MapResponse response = new MapComparer().compareWith(map, MapStore.instance().selectAllByUser(app, user));
			response.reconcileWithDatabase(MapStore.instance(), user);
		}
		assertEquals(1L, MapStore.instance().count(app));
		assertEquals(1L, DestinationStore.instance().count(app));
		assertEquals(1L, DestinationPhotoStore.instance().count(app));
	}
}
