package com.galtanor.brsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.ampset.dual.XmdMobileStart.BRSP_ADDRESS;
import static sun.ampset.dual.XmdMobileStart.BRSP_RECORD;
import static sun.ampset.dual.XmdMobileStart.advertise;
import static sun.ampset.dual.XmdMobileStart.idle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import sun.ampset.dual.XmdMobileActivity;
import sun.ampset.dual.XmdMobileStart;
import sun.ampset.dual.XmdMobileTestRunner;

@RunWith(XmdMobileTestRunner.class)
public class AlloyDroidBrspModuleTest {
	private static final String STATE = "brsp:bluetooth_state_change", OPENED = "brsp:opened_brsp_device",
			DISCOVERED = "brsp:discovered_peripheral", ATTEMPTING = "brsp:attempting_to_open",
			RECEIVED = "brsp:received_data", CLOSED = "brsp:closed_peripheral", ERROR = "brsp:received_error";
	/**
	 * Kept index-aligned with data by the listener added in launch().
	 */
	private final List<String> events = new ArrayList<>();
	private final List<Object> data = new ArrayList<>();
	private XmdMobileActivity activity;
	private AlloyDroidBrspModule module;

	@Before
	public void launch() {
		// The activity is set up first so TiApplication.getInstance() and its Bluetooth service
		// exist before the module is made.
		activity = Robolectric.setupActivity(XmdMobileActivity.class);
		module = new AlloyDroidBrspModule();
		// One listener per name in XmdMobileStart.EVENTS, so an event under any other name would
		// not be recorded.
		for (String name : XmdMobileStart.EVENTS) {
			module.addEventListener(name, d -> {
				events.add(name);
				data.add(d);
			});
		}
	}

	private BluetoothAdapter adapter() {
		return activity.getSystemService(BluetoothManager.class).getAdapter();
	}

	/**
	 * Does not idle after selecting, so callers see only DISCOVERED and ATTEMPTING until they call
	 * idle().
	 */
	private void select() {
		module.scan();
		advertise(BRSP_ADDRESS, "XMD-BRSP", -58, BRSP_RECORD);
		idle();
		module.selectPeripheral(BRSP_ADDRESS);
	}

	@Test
	public void scanReportsEachBrspPeripheralOncePerScan() {
		module.scan();
		// scan() is expected to request Bluetooth through an ACTION_REQUEST_ENABLE activity for
		// result, leaving the adapter enabled.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertTrue(adapter().isEnabled());

		advertise(BRSP_ADDRESS, "XMD-BRSP", -58, BRSP_RECORD);
		advertise("66:77:88:99:AA:BB", "Headset", -40, HexFormat.of().parseHex("0201060302180F"));
		// The same address seen again in one scan is not reported again: the list keeps one
		// DISCOVERED and rssi stays "-58", given as a string.
		advertise(BRSP_ADDRESS, "XMD-BRSP", -50, BRSP_RECORD);
		assertEquals(List.of(DISCOVERED), events);
		assertEquals(Map.of("name", "XMD-BRSP", "uuid", BRSP_ADDRESS, "rssi", "-58"), data.get(0));

		// A new scan reports the same peripheral again, here at index 1 with the newer rssi "-50".
		module.scan();
		advertise(BRSP_ADDRESS, "XMD-BRSP", -50, BRSP_RECORD);
		assertEquals(Map.of("name", "XMD-BRSP", "uuid", BRSP_ADDRESS, "rssi", "-50"), data.get(1));
	}

	@Test
	public void stopScanStopsTheModulesScan() {
		module.scan();
		// scan() is expected to register exactly one LE scan callback, which stopScan() removes.
		assertEquals(1, shadowOf(adapter()).getLeScanCallbacks().size());
		module.stopScan();
		assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void selectPeripheralOpensOnceBrspIsReady() {
		select();
		assertEquals(List.of(DISCOVERED, ATTEMPTING), events);
		// Runs the two callbacks Brsp.connect() posted, link up and then BRSP ready; STATE at
		// index 2 and OPENED follow.
		idle();
		assertEquals(List.of(DISCOVERED, ATTEMPTING, STATE, OPENED), events);
		assertEquals(Map.of("desc", "Bluetooth is currently powered on and available to use."), data.get(2));
	}

	@Test
	public void selectingAPeripheralThatNoScanFoundReportsAnError() {
		// Selecting before any scan, and selecting an address the scan never saw, each give ERROR;
		// the second names the address.
		module.selectPeripheral(BRSP_ADDRESS);
		module.scan();
		module.selectPeripheral("66:77:88:99:AA:BB");
		idle();
		assertEquals(List.of(ERROR, ERROR), events);
		assertEquals(Map.of("description", "Peripheral not found: 66:77:88:99:AA:BB"), data.get(1));
	}

	@Test
	public void selectingAgainClosesThePreviousLink() throws Exception {
		select();
		idle();
		// Reflection reads the private _brsp field so the first Brsp can still be checked after a
		// new selection replaces it.
		Field link = AlloyDroidBrspModule.class.getDeclaredField("_brsp");
		link.setAccessible(true);
		Brsp previous = (Brsp) link.get(module);
		module.selectPeripheral(BRSP_ADDRESS);
		idle();
		// The old link ends disconnected, yet no CLOSED appears between the two ATTEMPTING, STATE,
		// OPENED runs.
		assertEquals(BluetoothProfile.STATE_DISCONNECTED, previous.getConnectionState());
		assertEquals(List.of(DISCOVERED, ATTEMPTING, STATE, OPENED, ATTEMPTING, STATE, OPENED), events);
	}

	@Test
	public void writeSendsOnlyWhenBrspIsReadyAndTheEchoArrivesAsUnsignedNumbers() {
		select();
		// Runs only the first posted task, the link-up callback, so BRSP is not yet ready and the
		// write of "7" must produce no RECEIVED.
		shadowOf(Looper.getMainLooper()).runOneTask();
		module.write2brsp("7");
		idle();
		assertEquals(List.of(DISCOVERED, ATTEMPTING, STATE, OPENED), events);

		module.write2brsp("1,2,255");
		idle();
		assertEquals(RECEIVED, events.get(4));
		assertArrayEquals(new Integer[] {1, 2, 255}, (Object[]) ((Map<?, ?>) data.get(4)).get("packet"));
	}

	@Test
	public void writeThrowsOnANonNumberBeforeSendingAnything() {
		select();
		idle();
		// The exception comes from the call itself, and the idle() after it adds no event, so
		// nothing was written before parsing failed.
		assertThrows(NumberFormatException.class, () -> module.write2brsp("1,x"));
		idle();
		assertEquals(List.of(DISCOVERED, ATTEMPTING, STATE, OPENED), events);
	}

	@Test
	public void disconnectClosesThePeripheral() {
		select();
		idle();
		module.disconnect();
		idle();
		assertEquals(List.of(DISCOVERED, ATTEMPTING, STATE, OPENED, CLOSED), events);
	}

	@Test
	public void openedFiresOnlyWhileAConnectionIsWanted() {
		select();
		// Disconnecting while the link is still coming up: STATE still fires, OPENED does not,
		// CLOSED does.
		module.disconnect();
		idle();
		assertEquals(List.of(DISCOVERED, ATTEMPTING, STATE, CLOSED), events);
	}

	@Test
	public void libraryErrorFiresReceivedError() {
		module.write2brsp("1");
		idle();
		assertEquals(List.of(ERROR), events);
		// This text comes only from Brsp.setBrspMode() when no link is up, so the module must pass
		// onError's message on as description.
		assertEquals(Map.of("description", "BRSP mode set without a link"), data.get(0));
	}
}
