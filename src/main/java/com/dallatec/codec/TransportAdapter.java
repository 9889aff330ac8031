/*
 * Bridges an EcgSession back to the client's current signal listener: data is forwarded to it, and
 * activity is reported false while no listener is set.
 */
package com.dallatec.codec;

import com.dallatec.device.EcgSession;

final class TransportAdapter implements EcgSession.Callback {
	final EcgClient owner;
	
	TransportAdapter(EcgClient client) {
		this.owner = client;
	}
	
	@Override
	public void onData(byte[] data) {
		if (owner.listener != null) {
			owner.listener.onData(data);
		}
	}

	@Override
	public boolean isActive() {
		return owner.listener == null ? false : owner.listener.isActive();
	}
}
