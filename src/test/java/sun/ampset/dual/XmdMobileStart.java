package sun.ampset.dual;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import com.galtanor.brsp.AlloyDroidBrspModule;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric, the Android host here, creates the app from its manifest and launches its
 * activity; then this plays the app's scripts and the Bluetooth surroundings, printing every brsp:* event.
 */
@RunWith(XmdMobileTestRunner.class)
public class XmdMobileStart {
	public static final List<String> EVENTS = List.of("brsp:discovered_peripheral", "brsp:attempting_to_open",
			"brsp:bluetooth_state_change", "brsp:opened_brsp_device", "brsp:received_data", "brsp:closed_peripheral",
			"brsp:received_error");
	public static final String BRSP_ADDRESS = "00:11:22:33:44:55";
	/** Flags, then a complete list of 128-bit service UUIDs holding the BRSP service. */
	public static final byte[] BRSP_RECORD = HexFormat.of().parseHex("0201061107796022A0BEAFC0BDDE487962F1842BDA");

	/** The surroundings: a device advertises to each scan callback that the adapter keeps. */
	public static void advertise(String address, String name, int rssi, byte[] scanRecord) {
		BluetoothAdapter adapter = TiApplication.getInstance().getSystemService(BluetoothManager.class).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(device, rssi, scanRecord);
		}
	}

	/** Lets the main looper run what the link has posted. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String describe(Object data) {
		return data == null ? "" : ((Map<?, ?>) data).entrySet().stream()
				.map(e -> e.getKey() + "=" + (e.getValue() instanceof Object[] a ? Arrays.toString(a) : e.getValue()))
				.sorted().collect(Collectors.joining(", ", "{", "}"));
	}

	@Test
	public void start() {
		Robolectric.setupActivity(XmdMobileActivity.class);
		TiApplication app = TiApplication.getInstance();
		System.out.println("App info: " + app.getPostedAppInfo());
		System.out.println("Asset crypt: " + KrollAssetHelper.getAssetCrypt().getClass().getName());
		((V8Runtime) KrollRuntime.getInstance()).externalModules.forEach(
				(id, bootstrap) -> System.out.println("External module: " + id + " -> " + bootstrap.getName()));
		KrollModule.customModuleInfos.values().forEach(info -> System.out.println(
				"Module info: " + info.id + " (" + info.name + " " + info.version + ", " + info.author + ")"));
		System.out.println("Current activity: " + app.getCurrentActivity().getClass().getName());

		// The app's scripts: require('com.galtanor.brsp'), listen, scan, open, write, close.
		AlloyDroidBrspModule brsp = new AlloyDroidBrspModule();
		for (String name : EVENTS) {
			brsp.addEventListener(name, data -> System.out.println(name + " " + describe(data)));
		}
		brsp.scan();
		advertise(BRSP_ADDRESS, "XMD-BRSP", -58, BRSP_RECORD);
		advertise("66:77:88:99:AA:BB", "Headset", -70, HexFormat.of().parseHex("0201060302180F"));
		brsp.stopScan();
		brsp.selectPeripheral(BRSP_ADDRESS);
		idle();
		brsp.write2brsp("1,2,255");
		idle();
		brsp.disconnect();
		idle();
	}
}
