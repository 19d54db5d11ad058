/*
 * Runs GetStoresBySearchTask directly against a BackendStandIn serving the standin-stores folder
 * and checks the Stores handed to the listener. A fresh backend is started before each test and
 * stopped after it. The Result listener records either the stores or the failing status. A found
 * city is checked field by field, and an unknown one must report its status with no stores.
 */
package it.galrivex.mobile.net.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.standin.BackendStandIn;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store search against the backend stand-in: the reply, a bare JSON array, becomes Stores
 * with every detail the store screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetStoresBySearchTaskTest {

	private BackendStandIn mStandIn;

	/** Started inside the test, once Robolectric has set up its security providers. */
	@Before
	public void startStandIn() throws Exception {
		mStandIn = BackendStandIn.start(new File(getClass().getResource("/standin-stores").toURI()));
	}

	@After
	public void stopStandIn() {
		mStandIn.stop();
	}

	/**
	 * The exception overload throws, so a parse or connection error fails the test with its cause
	 * rather than leaving stores null. failedStatus stays 0 unless the status overload runs.
	 */
	private static class Result extends NetworkServiceListener {
		Stores stores;
		int failedStatus;

		@Override
		public void getStoresBySearchPerformed(Stores stores) {
			this.stores = stores;
		}

		@Override
		public void getStoresFailed(int statusCode, String lastModifiedDate) {
			failedStatus = statusCode;
		}

		@Override
		public void getStoresFailed(Exception result, String lastModifiedDate) {
			throw new AssertionError(result);
		}
	}

	@Test
	public void storesOfTheCityAreReadWithTheirDetails() {
		Result result = new Result();
		// run() is called on the test thread, and the assertions below rely on the listener having
		// been called before it returns.
		new GetStoresBySearchTask("Milano", result).run();

		assertEquals(2, result.stores.getStores().size());
		Store store = result.stores.getStores().get(0);
		assertEquals("MI01", store.getCode());
		assertEquals("Milano Centro", store.getDescription());
		assertEquals("20100 - Milano (MI)", store.getCap() + " - " + store.getCity() + " (" + store.getProvince() + ")");
		// The latitude is a float, so it is compared with a small delta.
		assertEquals(45.46f, store.getLatitude(), 0.0001f);
		assertEquals("08:30:00", store.getOpeningTimes().get(0).getOpening());
		assertEquals("CHIUSO", store.getExtraordinaryOpeningTimes().get(0).getStatus());
		assertEquals("R1", store.getStoreSections().get(0).getId());
		assertEquals(2, store.getServices().size());
		assertEquals("B7", store.getExternalServices().get(0).getBrand().getId());
		assertEquals("https://app.grocer.example/v.pdf", store.getFlyers().get(0).getFlyerPdfUrlDiretto());

		// A store sent without lists still gives empty ones, as the store detail tabs iterate them.
		Store bare = result.stores.getStores().get(1);
		assertTrue(bare.getOpeningTimes().isEmpty() && bare.getExtraordinaryOpeningTimes().isEmpty()
				&& bare.getFlyers().isEmpty() && bare.getServices().isEmpty());
	}

	@Test
	public void unknownCityReportsTheStatus() {
		Result result = new Result();
		new GetStoresBySearchTask("Atlantide", result).run();

		// Both fields are checked: no stores were delivered, and the status 404 was passed
		// through.
		assertNull(result.stores);
		assertEquals(404, result.failedStatus);
	}
}
