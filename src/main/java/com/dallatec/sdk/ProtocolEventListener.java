/*
 * Receives EcgClient protocol events and forwards them to the owner's EcgDeviceListener, and
 * writes outgoing protocol bytes to the owner's Bluetooth channel. Unlike link events, these
 * callbacks do not pass through the Handler, so they run on whichever thread invokes them.
 */
package com.dallatec.sdk;

import com.bluetooth.BluetoothDeviceManager;
import com.dallatec.device.SignalListener;
import com.dallatec.device.codec.packet.PackEcg;

import java.util.ArrayList;

final class ProtocolEventListener implements SignalListener {
    final EcgDeviceManager owner;

    ProtocolEventListener(EcgDeviceManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onError(int battery) {
        // The int received here is passed on as a battery value.
        if (this.owner.callback != null) {
            this.owner.callback.onBattery(battery);
        }
    }

    @Override
    public final boolean isActive() {
        return this.owner.connection.isConnected();
    }

    @Override
    public final void onData(byte[] data) {
        EcgDeviceManager manager = this.owner;
        BluetoothDeviceManager connection = manager.connection;
        // The bytes are dropped when no channel exists.
        if (connection.handler != null) {
            connection.handler.handleBytes(data);
        }
    }

    @Override
    public final void close() {
        // left empty intentionally
    }

    @Override
    public final void onMeasurement(PackEcg measurement) {
        if (this.owner.callback != null) {
            // The lead-off flag is reported once per packet, before the packet's waveform arrays
            // are delivered one by one.
            this.owner.callback.onLeadOff(measurement.ecgFlag);
        }

        for (short[] sample : (ArrayList<short[]>) measurement.waveforms) {
            if (this.owner.callback != null) {
                this.owner.callback.onEcgPackage(sample);
            }
        }
    }


}
