// Stand-in for the BRSP serial-port library: the callbacks a Brsp makes, later, on the main looper.
package com.galtanor.brsp;

public abstract class BrspCallback {
	public abstract void onSendingStateChanged(Brsp brsp);

	public abstract void onConnectionStateChanged(Brsp brsp);

	public void onDataReceived(Brsp brsp) {
	}

	public void onError(Brsp brsp, Exception e) {
	}

	public void onBrspModeChanged(Brsp brsp) {
	}

	public void onRssiUpdate(Brsp brsp) {
	}

	public void onBrspStateChanged(Brsp brsp) {
	}
}
