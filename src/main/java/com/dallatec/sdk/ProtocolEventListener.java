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
            this.owner.callback.onLeadOff(measurement.ecgFlag);
        }
        if (this.owner.callback != null) {
            if (measurement.type == 0) {
                boolean leadOff = measurement.ecgFlag;
            } else {
                StringBuilder sb = new StringBuilder();
                if (measurement.raFlag) {
                    sb.append("RA,");
                }
                if (measurement.laFlag) {
                    sb.append("LA,");
                }
                if (measurement.llFlag) {
                    sb.append("LL,");
                }
                if (measurement.rlFlag) {
                    sb.append("RL,");
                }
                if (measurement.v1Flag) {
                    sb.append("V1,");
                }
                if (measurement.v2Flag) {
                    sb.append("V2,");
                }
                if (measurement.v3Flag) {
                    sb.append("V3,");
                }
                if (measurement.v4Flag) {
                    sb.append("V4,");
                }
                if (measurement.v5Flag) {
                    sb.append("V5,");
                }
                if (measurement.v6Flag) {
                    sb.append("V6,");
                }
            }
        }

        for (short[] sample : (ArrayList<short[]>) measurement.waveforms) {
            if (this.owner.callback != null) {
                this.owner.callback.onEcgPackage(sample);
            }
        }
    }


}
