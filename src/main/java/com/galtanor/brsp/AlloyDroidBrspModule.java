/*
 * Exposes a Bluetooth LE serial link to the Titanium JavaScript layer as Kroll methods and brsp:*
 * events. scan() resets the device list and starts an LE scan. The scan callback keeps only
 * advertisers whose hex-encoded scan record contains a fixed string, and fires a discovered event
 * the first time each address is seen. selectPeripheral() looks a device up by address,
 * disconnects, replaces the Brsp instance and connects. The shared BrspCallback then turns
 * connection, readiness, data and error callbacks into events. The wantConnect flag, set by
 * selectPeripheral and cleared by disconnect, decides whether opened and closed events are fired.
 */
package com.galtanor.brsp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name="AlloyDroidBrsp", id="com.galtanor.brsp")
public class AlloyDroidBrspModule extends KrollModule {
	@Kroll.onAppCreate public static void onAppCreate(TiApplication app) {
		Log.d(TAG, "inside onAppCreate");
	}
	
	private static final String LCAT = "AlloyDroidBrspModule";
	private static final String TAG = "BRSPDRV";
	private static final boolean DBG = TiConfig.LOGD;
	/**
	 * True from selectPeripheral until disconnect; opened events fire only while it is true, and
	 * closed events only while it is false.
	 */
	private boolean wantConnect = false;
	/**
	 * Every Brsp created here receives this one callback, so events from any instance reach the
	 * same report methods.
	 */
	private BrspCallback _brspCallback = new BrspCallback() {
		
		@Override
		public void onSendingStateChanged(Brsp brsp) {
			Log.d(TAG, "onSendingStateChanged: " + (brsp.isSending() ? "is" : "done") + " sending");
		}
	
		@Override
		public void onConnectionStateChanged(Brsp brsp) {
			Log.d(TAG, "onConnectionStateChanged state:" + brsp.getConnectionState());
			BluetoothDevice currentDevice = brsp.getDevice();
			// Connected with a device reports a state change, and disconnected reports a close.
			// Other states only log.
			if (currentDevice != null && brsp.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				reportStateChange(brsp.getConnectionState());
			} else if (brsp.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
				reportBrspClosed();
			}
	}
	
	@Override
	public void onDataReceived(Brsp brsp) {
		Log.d(TAG, "onDataReceived");
		// A null read fires no event; any non-null array, even an empty one, is reported.
		byte[] bytes = brsp.readBytes();
		if (bytes != null) {
			reportReceivedData(bytes);
		}
		super.onDataReceived(brsp);
	}

	@Override
	public void onError(Brsp brsp, Exception e) {
		Log.e(TAG, "onError:" + e.getMessage());
		reportError(e.getMessage());
		super.onError(brsp, e);
	}

	@Override
	public void onBrspModeChanged(Brsp brsp) {
		Log.d(TAG, "onBrspModeChanged: " + (brsp.getBrspMode() == 1 ? "data" : "non-data") + " mode");
		super.onBrspModeChanged(brsp);
	}

	@Override
	public void onRssiUpdate(Brsp brsp) {
		Log.d(TAG, "onRssiUpdate");
		super.onRssiUpdate(brsp);
		Log.d(TAG, "Remote device RSSI:" + brsp.getLastRssi());
	}

	@Override
	public void onBrspStateChanged(Brsp brsp) {
		Log.d(TAG, "onBrspStateChanged: " + (brsp.getBrspState() == 1 ? "ready" : "not-ready"));
		super.onBrspStateChanged(brsp);
		// A BRSP state of 1 is logged as ready, and only that state can report an open.
		if (brsp.getBrspState() == 1) {
			reportBrspOpened();
		}
	}
		
	};
	private Map<String, DeviceItem> _deviceMap = new HashMap<String, AlloyDroidBrspModule.DeviceItem>();
	private BluetoothDevice _selectedDevice;
	private Brsp _brsp;
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Holds one scanned device keyed by its hardware address; repeat sightings overwrite name and
	 * rssi in place.
	 */
	private static class DeviceItem{
		public String name;
		public String id;
		public int rssi;
		public BluetoothDevice bluetoothDevice;

		public DeviceItem(BluetoothDevice device) {
			this.id = device.getAddress();
			this.name = device.getName();
			this.bluetoothDevice = device;
		}
		
		@Override
		public String toString() {
			return "Name: " + name + "\n" + 
					"Address: " + id + "\n" +
					"RSSI: " + rssi + "\n" +
					"Type: " + typeToString(this.bluetoothDevice.getType());
		}
		
		/**
		 * Maps the platform device-type constant to a label for toString; any other value gives
		 * Unknown.
		 */
		private String typeToString(int deviceType) {
            String s;
            switch (deviceType) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                    s = "Classic (CB Only)";
                    break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                    s = "Dual Mode (CB/LE)";
                    break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                    s = "Single Mode (LE Only)";
                    break;
            default:
                    s = "Unknown";
                    break;
            }
            return s;
		}
		
	}
	private ArrayList<DeviceItem> _deviceList = new ArrayList<DeviceItem>();
	/**
	 * Runs for each advertisement seen while scanning; the record is hex-encoded in upper case so
	 * it can be matched against the upper-case filter string.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String scanRecordS = bytesToHex(scanRecord);
			if (scanRecordS.contains("796022A0BEAFC0BDDE487962F1842BDA")) {
				addDeviceItem(device, rssi);
			}
		}
	};
	static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Each byte becomes two upper-case hex digits, high nibble first: 0x3A gives 3A, and -1 masks
	 * to 255 and gives FF. An empty array gives an empty string.
	 */
	private static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	public AlloyDroidBrspModule()
	{
		super();
		// The instance is created here, so write2brsp and doDisconnect always have a Brsp to
		// query.
		this._brsp = new Brsp(_brspCallback);
	}
	@Kroll.method
	public void scan() {
		Log.d(TAG, "ToBRSP: scan called");
		this.scanInit();
        this.startDiscovery();
	}
	@Kroll.method
	public void stopScan() {
		Log.d(TAG, "ToBRSP: stopScan called");
		this.stopDiscovery();
	}
	@Kroll.method
	public void disconnect() {
		Log.d(TAG, "ToBRSP: disconnect called");
		this.doDisconnect();
		wantConnect = false;
	}
	@Kroll.method
	public void selectPeripheral(String deviceID) {
		Log.d(TAG, "ToBRSP: select peripheral = " + deviceID);
		DeviceItem item = getDeviceItem(deviceID);
		if (item == null) {
			reportError("Peripheral not found: " + deviceID);
			return;
		}
		this._selectedDevice = item.bluetoothDevice;
		// Closes the previous link, then replaces the Brsp instance, so later writes and state
		// checks use the newly selected device's connection.
		this.doDisconnect();
		this._brsp = new Brsp(_brspCallback);
		this.doConnect();
		wantConnect = true;
		Log.d(TAG, "FromBRSP: attempting to open");
		fireEvent("brsp:attempting_to_open", null);
	}
	@Kroll.method
	public void write2brsp(String wrstr ) {
		String[] wrnums = wrstr.split(",");
		byte[] wrbytes = new byte[wrnums.length];
                String dbs = new String("");
                for (int i=0;i<wrnums.length;i++) {
                  wrbytes[i] = (byte)Integer.parseInt(wrnums[i]);
			dbs += String.format("%02x ", wrbytes[i] & 0xFF);
		}
                Log.v(TAG,"ToBRSP: data = " + dbs);
		// Switches to mode 1, which the callback logs as data mode, before any write.
		if (this._brsp.getBrspMode() != 1) {
			this._brsp.setBrspMode(1);
		}
		// Bytes go out only when the BRSP state is 1 (ready); otherwise they are dropped and no
		// event is fired.
		if (this._brsp.getBrspState() == 1) {
			this._brsp.writeBytes(wrbytes);
		}
	}
	/**
	 * All event values are strings: rssi is converted, and uuid carries the hardware address.
	 */
	private void reportDiscovered(DeviceItem device) {
		HashMap<String,Object> e = new HashMap<String,Object>();
		e.put("name", device.name);
		e.put("uuid", device.id);
		e.put("rssi", Integer.toString(device.rssi));
		fireEvent("brsp:discovered_peripheral", e);
		Log.v(TAG, "FromBRSP: discovered " + device.name + " = " + device.id);
	}
	private void reportBrspOpened() {
		if (wantConnect) {
			Log.d(TAG, "FromBRSP: opened peripheral");
			fireEvent("brsp:opened_brsp_device", null);
		}
	}
	private void reportBrspClosed() {
		if (!wantConnect) {
			Log.d(TAG, "FromBRSP: closed peripheral");
			fireEvent("brsp:closed_peripheral", null);
		}
	}
	private void reportStateChange(int cnxnState) {
		String messtoshow = "";
		// The callback calls this only with STATE_CONNECTED; the other cases supply text for any
		// state passed in.
		switch(cnxnState){
		case BluetoothProfile.STATE_DISCONNECTED:
			messtoshow = "Bluetooth in Disconnected state";
			break;
		case BluetoothProfile.STATE_CONNECTING:
			messtoshow = "Bluetooth in Connecting state";
			break;
		case BluetoothProfile.STATE_CONNECTED:
			messtoshow = "Bluetooth is currently powered on and available to use.";
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			messtoshow = "Bluetooth in Disconnecting state";
			break;
		default:
			messtoshow = "Bluetooth in Unknown state";
			break;
		}
		HashMap<String, Object> e = new HashMap<String, Object> ();
		e.put ("desc", messtoshow);
		fireEvent("brsp:bluetooth_state_change", e);
		Log.d(TAG, "FromBRSP: " + messtoshow);
	}
	private void reportError(String errmsg){
		HashMap<String, Object> e = new HashMap<String, Object> ();
		e.put ("description", errmsg);
		fireEvent("brsp:received_error", e);
		Log.e(TAG, "FromBRSP: error = " + errmsg);
	}
	private void reportReceivedData(byte[] rawResponse) {
		// Hex dump for the verbose log only, two digits and a space per byte.
		String dbs = new String("");
		for(byte b : rawResponse) {
			dbs += String.format("%02x ", b & 0xFF);
		}
                Log.v(TAG,"FromBRSP: data = " + dbs);
		
		// Each signed byte is masked to 0..255 so JavaScript receives unsigned values; for
		// example, byte -2 becomes 254.
		Integer[] arrayResponse = new Integer[rawResponse.length];
		for (int i=0; i<rawResponse.length; i++) {
			arrayResponse[i] = new Integer(rawResponse[i] & 0xFF);
		}

		HashMap<String,Object> e = new HashMap<String,Object>();
		e.put("packet", arrayResponse);
		fireEvent("brsp:received_data", e);
	}
	private void doConnect()
	{
		
		// Connects only when a device is selected and the current Brsp is fully disconnected, so a
		// repeat call while connecting does nothing.
		if (this._selectedDevice != null && this._brsp.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
			String bondStateText = "";
			// Bond state is only logged; a value outside the three cases leaves the text empty.
			switch(this._selectedDevice.getBondState())
			{
				case BluetoothDevice.BOND_BONDING:
					bondStateText = "BOND_BONDING";
					break;
				case BluetoothDevice.BOND_BONDED:
					bondStateText = "BOND_BONDED";
					break;
				case BluetoothDevice.BOND_NONE:
					bondStateText = "BOND_NONE";
					break;
			}
			Log.d(TAG, "Bond State:" + bondStateText);
			// The boolean result is only logged; the app learns about the connection through the
			// callback's events.
			boolean result = this._brsp.connect(this.getActivity().getApplicationContext(), this._selectedDevice);
			Log.d(TAG, "Connect result:" + result);
		}
	}
	private void doDisconnect()
	{
		Log.d(TAG, "Atempting to disconnect");
		// Skips the call when already disconnected, so a second disconnect does nothing.
		if (this._brsp.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
			this._brsp.disconnect();
		}
	}
	/**
	 * Linear search by address over the current scan's list; returns null for any address not seen
	 * since scanInit last replaced the list.
	 */
	private synchronized DeviceItem getDeviceItem(String address) {
		for (DeviceItem item : _deviceList) {
			if (item.id.equals(address)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Synchronized, like getDeviceItem, so the lookup and the add run as one step; the nested call
	 * works because Java monitors are reentrant. A repeat address updates name and rssi but fires
	 * no new event.
	 */
	private synchronized void addDeviceItem(BluetoothDevice device, int rssi) {
		DeviceItem existingDevice = getDeviceItem(device.getAddress());
		if (existingDevice == null) {
			DeviceItem item = new DeviceItem(device);
			item.rssi = rssi;
			_deviceList.add(item);
			_deviceMap.put(item.id, item);
			reportDiscovered(item);
		} else {
			existingDevice.name = device.getName();
			existingDevice.rssi = rssi;
		}
	}
	private void scanInit(){
		// A fresh list makes every device count as new again, so each one is reported again during
		// the next scan.
		this._deviceList = new ArrayList<DeviceItem>();
		 BluetoothManager bluetoothManager = (BluetoothManager) this.getActivity().getSystemService(Activity.BLUETOOTH_SERVICE);
                if (this.bluetoothAdapter == null) {
                   	this.bluetoothAdapter = bluetoothManager.getAdapter();
                }
		// Requests Bluetooth enabling with request code 1 but does not wait for the answer;
		// startDiscovery runs right after.
		if (this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
                     Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                     this.getActivity().startActivityForResult(enableBtIntent, 1);
                 }
	}
	private void startDiscovery(){
		@SuppressWarnings("unused")
		boolean isLEAvailable = this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (this.bluetoothAdapter != null) {
	    	if (!this.bluetoothAdapter.isEnabled()) {
		    	// Turns the adapter on directly if it is still off at this point.
		    	this.bluetoothAdapter.enable();
	    	}
			// Stopping first keeps repeated scan() calls from leaving an earlier scan with the
			// same callback running.
			this.bluetoothAdapter.stopLeScan(mLeScanCallback);
                Log.d(TAG, "Starting scan");
		this.bluetoothAdapter.startLeScan(mLeScanCallback);
	}else{
                Log.e(TAG, "Bluetooth adapter is null");
        }	
	}
	private void stopDiscovery() {
            if (this.bluetoothAdapter != null) {
        	// The null check covers stopScan called before any scan has fetched the adapter.
        	this.bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
	}
}
