// Stand-in for the BRSP serial-port library and the peripheral behind it (a device). Like a real
// link, it makes every callback later, on the main looper: connecting brings the link up (state 2)
// and then BRSP ready (state 1); disconnecting brings both down; the peripheral echoes the bytes
// written to it in data mode (1), which then wait for readBytes().
package com.galtanor.brsp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;

public class Brsp {
	private final BrspCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private BluetoothDevice device;
	private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	private int brspState;
	private int brspMode;
	private int lastRssi;
	private boolean sending;

	public Brsp(BrspCallback callback) {
		this.callback = callback;
	}

	public boolean connect(Context context, BluetoothDevice device) {
		if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
			return false;
		}
		this.device = device;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		handler.post(() -> {
			connectionState = BluetoothProfile.STATE_CONNECTED;
			callback.onConnectionStateChanged(this);
		});
		handler.post(() -> {
			brspState = 1;
			callback.onBrspStateChanged(this);
		});
		return true;
	}

	public void disconnect() {
		connectionState = BluetoothProfile.STATE_DISCONNECTING;
		handler.post(() -> {
			brspState = 0;
			brspMode = 0;
			connectionState = BluetoothProfile.STATE_DISCONNECTED;
			callback.onBrspStateChanged(this);
			callback.onConnectionStateChanged(this);
		});
	}

	public void setBrspMode(int mode) {
		if (connectionState != BluetoothProfile.STATE_CONNECTED) {
			handler.post(() -> callback.onError(this, new IllegalStateException("BRSP mode set without a link")));
			return;
		}
		brspMode = mode;
		handler.post(() -> callback.onBrspModeChanged(this));
	}

	public void writeBytes(byte[] bytes) {
		sending = true;
		handler.post(() -> {
			sending = false;
			callback.onSendingStateChanged(this);
			if (brspMode == 1) {
				received.write(bytes, 0, bytes.length);
				callback.onDataReceived(this);
			}
		});
	}

	public byte[] readBytes() {
		if (received.size() == 0) {
			return null;
		}
		byte[] bytes = received.toByteArray();
		received.reset();
		return bytes;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getBrspState() {
		return brspState;
	}

	public int getBrspMode() {
		return brspMode;
	}

	public boolean isSending() {
		return sending;
	}

	public int getLastRssi() {
		return lastRssi;
	}
}
