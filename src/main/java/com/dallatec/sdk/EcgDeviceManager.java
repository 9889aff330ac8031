/*
 * Drives a Bluetooth ECG device. The constructor wires a BluetoothDeviceManager to a
 * ConnectionEventListener, an EcgClient to a ProtocolEventListener, and an EventDispatchHandler
 * that turns link events into EcgEventListener calls. Commands are built with
 * PacketBuilder.buildFrame and sent through EcgClient.exchange, and a non-null reply counts as
 * success. Each configuration setter reads the current PackEcgConfig, replaces one setting and
 * resends all four through sendCommand. The listener and connection fields are package-visible
 * because the helper listener classes read them directly.
 */
package com.dallatec.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.bluetooth.BluetoothDeviceManager;
import com.bluetooth.BluetoothEventListener;
import com.dallatec.device.SignalListener;
import com.dallatec.codec.EcgClient;
import com.dallatec.codec.PacketBuilder;
import com.dallatec.device.codec.packet.DeviceStatus;
import com.dallatec.device.codec.packet.PackAck;
import com.dallatec.device.codec.packet.PackEcg;
import com.dallatec.device.codec.packet.PackEcgConfig;
import com.dallatec.device.codec.packet.PackSerial;
import com.dallatec.device.codec.packet.PackVersion;

import java.util.Calendar;

public final class EcgDeviceManager {
    /**
     * Set by ConnectionEventListener when the link reports a device; null until then.
     */
    BluetoothDevice device;
    BluetoothDeviceManager connection;
    EcgClient protocol;
    EcgDeviceListener callback;
    EcgEventListener eventListener;
    private BluetoothEventListener connectionListener;
    /**
     * EventDispatchHandler is built with the Handler no-argument constructor, so it binds to the
     * Looper of the thread that constructs this manager, and listener callbacks run on that
     * thread.
     */
    protected final Handler handler;
    private SignalListener protocolListener;

    private static final boolean DEBUG_ENABLED = false;

    public EcgDeviceManager(final Context ctx) {
        // The helper listeners receive this before the remaining fields are assigned; they only
        // store the reference until events arrive.
        this.connectionListener = new ConnectionEventListener(this);
        this.handler = new EventDispatchHandler(this);
        this.protocolListener = new ProtocolEventListener(this);
        this.connection = new BluetoothDeviceManager(ctx, this.connectionListener);
        this.protocol = new EcgClient();
        this.protocol.listener = this.protocolListener;
    }

    private void setEventListener(EcgEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void setCallback(EcgDeviceListener callback) {
        this.callback = callback;
    }

    private void resetConnection() {
        this.connection.reset();
    }

    /**
     * Returns null until a device has been reported.
     */
    private String getDeviceName() {
        if (this.device != null) {
            return this.device.getName();
        }
        return null;
    }

    /**
     * For type 0 packets only ecgFlag matters. For other types each set electrode flag adds its
     * name followed by a comma, so RA and V2 off gives "RA,V2,". Returns null when no flag is set.
     */
    private static String describeLeadOff(PackEcg packet) {
        if (packet.type == 0) {
            if (packet.ecgFlag) {
                return "LeadOff";
            }
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int count = 0;
        if (packet.raFlag) {
            builder.append("RA,");
            count = 1;
        }
        if (packet.laFlag) {
            count++;
            builder.append("LA,");
        }
        if (packet.llFlag) {
            count++;
            builder.append("LL,");
        }
        if (packet.rlFlag) {
            count++;
            builder.append("RL,");
        }
        if (packet.v1Flag) {
            count++;
            builder.append("V1,");
        }
        if (packet.v2Flag) {
            count++;
            builder.append("V2,");
        }
        if (packet.v3Flag) {
            count++;
            builder.append("V3,");
        }
        if (packet.v4Flag) {
            count++;
            builder.append("V4,");
        }
        if (packet.v5Flag) {
            count++;
            builder.append("V5,");
        }
        if (packet.v6Flag) {
            count++;
            builder.append("V6,");
        }
        if (count > 0) {
            return builder.toString();
        }
        return null;
    }

    /**
     * Writes each byte as unsigned hex without padding followed by a comma, so 10 becomes "0xa,".
     * offset plus length must stay within data.
     */
    private static String toHexString(byte[] data, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            builder.append("0x" + Integer.toHexString(data[index + offset] & 0xff) + ",");
        }
        return builder.toString();
    }

    private void disconnect() {
        this.connection.reset();
    }

    private boolean isConnected() {
        return this.connection.isConnected();
    }

    private void sendMessage(final String message) {
        BluetoothDeviceManager manager = this.connection;
        // Restart the link unless a channel exists and the state is 2
        boolean restart = manager.handler == null;
        if (!restart && manager.type == 0) {
            restart = true;
        }
        if (!restart && manager.type != 2) {
            restart = true;
        }
        if (restart) {
            manager.reset();
            manager.createHandler(2);
        }
        // The channel is checked again after a restart, and the message is dropped if there is
        // still none.
        if (manager.handler != null) {
            manager.handler.handleString(message);
        }
    }

    /**
     * Unlike sendMessage, this never recreates the channel; the bytes are dropped when no channel
     * exists.
     */
    private void sendBytes(byte[] bytes) {
        BluetoothDeviceManager manager = this.connection;
        if (manager.handler != null) {
            manager.handler.handleBytes(bytes);
        }
    }

    /**
     * Fields are joined as year-month-dayThour:minute:second without zero padding. Returns null
     * when the client has no status.
     */
    private String getDeviceTime() {
        DeviceStatus status = this.protocol.readStatus();
        if (status != null) {
            String result = status.year + "-"
                    + status.month + "-"
                    + status.day + "T"
                    + status.hour + ":"
                    + status.minute + ":"
                    + status.second;
            return result;
        }
        return null;
    }

    private PackEcgConfig sendCommand(boolean offFlag, boolean paceFlag, boolean notch, int frequency) {
        // Bit 0 holds offFlag, bit 1 pace, bit 2 notch and bit 3 selects 500. For example, off,
        // pace and 500 give 1|2|8 = 11. The second payload byte stays 0.
        int flags = offFlag ? 1 : 0;
        EcgClient client = this.protocol;
        // Options are packed into one flag byte; only 200 and 500 are accepted as frequency
        if (frequency == 200 || frequency == 500) {
            if (paceFlag) {
                flags = (byte) (flags | 2);
            }
            if (notch) {
                flags = (byte) (flags | 4);
            }
            if (frequency == 500) {
                flags = (byte) (flags | 8);
            }
            byte[] payload = new byte[2];
            payload[0] = (byte) flags;
            // After an acknowledgement the config is read back from the client rather than built
            // from the arguments, so the caller sees what the client holds.
            if ((PackAck) client.exchange(PacketBuilder.buildFrame((byte) 66, payload), 4, 1200) != null) {
                return client.readConfig();
            }
        }
        return null;
    }
    /**
     * 执行同步时间命令
     * @return 命令发送是否成功
     */
    private boolean syncTime() {
        // The year is sent as two digits and the month is shifted from Calendar's 0-based value to
        // 1-based, so every field fits in one byte. Success needs both the acknowledgement and a
        // readable status afterwards.
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR) % 100;
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);


        boolean isSuccess = (PackAck) this.protocol.exchange(PacketBuilder.buildFrame((byte) 68,
                new byte[]{(byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second}), 15, 1500) != null;
        if (isSuccess) {
            DeviceStatus status = this.protocol.readStatus();
            if (status != null) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private String queryVersion() {
        // Returns null when no reply comes back.
        PackVersion version = (PackVersion) this.protocol.exchange(PacketBuilder.buildFrame((byte) 71, new byte[1]), 70, 1200);
        if (version == null) {
            return null;
        }
        return version.text;
    }

    private String querySerial() {
        PackSerial serial = (PackSerial) this.protocol.exchange(PacketBuilder.buildFrame((byte) 72, new byte[1]), 72, 1200);
        if (serial == null) {
            return null;
        }
        return serial.serial;
    }

    private boolean startMeasure() {
        // Start and stop use the same command 64; the payload byte selects between them, 0 to
        // start here and 1 to stop.
        return (PackAck) this.protocol.exchange(PacketBuilder.buildFrame((byte) 64, new byte[1]), 15, 1500) != null;
    }

    private boolean stopMeasure() {
        return (PackAck) this.protocol.exchange(PacketBuilder.buildFrame((byte) 64, new byte[]{1}), 15, 1500) != null;
    }

    private PackEcgConfig getLastFrame() {
        PackEcgConfig frame = this.protocol.readConfig();
        return frame;
    }

    private boolean setLeadOffDetection(boolean enabled) {
        return (PackAck) this.protocol.exchange(PacketBuilder.buildFrame((byte) 73, new byte[]{enabled ? (byte) 1 : (byte) 0}), 15, 1500) != null;
    }

    /**
     * This helper and the three after it copy the current config and replace one setting:
     * pauseOnSave maps to offFlag, sensorOn to pace, highRes to notch and timeWindow to frequency.
     * Each returns null if no config has been read yet. requestWithValue with a value other than
     * 200 or 500 also returns null without sending.
     */
    private PackEcgConfig requestWithOffFlag(boolean offFlag) {
        PackEcgConfig config = this.protocol.readConfig();
        if (config != null) {
            return this.sendCommand(offFlag, config.sensorOn, config.highRes, config.timeWindow);
        }
        return null;
    }

    private PackEcgConfig requestWithFlag(boolean flag) {
        PackEcgConfig config = this.protocol.readConfig();
        if (config != null) {
            return this.sendCommand(config.pauseOnSave, flag, config.highRes, config.timeWindow);
        }
        return null;
    }

    private PackEcgConfig requestWithValue(int value) {
        PackEcgConfig config = this.protocol.readConfig();
        if (config != null) {
            return this.sendCommand(config.pauseOnSave, config.sensorOn, config.highRes, value);
        }
        return null;
    }

    private PackEcgConfig requestWithLead(boolean lead) {
        PackEcgConfig config = this.protocol.readConfig();
        if (config != null) {
            return this.sendCommand(config.pauseOnSave, config.sensorOn, lead, config.timeWindow);
        }
        return null;
    }

    private boolean setPatientId(String id) {
        EcgClient client = this.protocol;
        byte[] payload = EcgClient.toByteArray(id);
        // When the encoded id is empty or longer than 16 bytes, null is passed to exchange as the
        // frame.
        return (PackAck) client.exchange(payload.length > 0 && payload.length <= 16
                ? PacketBuilder.buildFrame((byte) 65, payload) : null, 15, 1500) != null;
    }

    private boolean setDeviceName(String name) {
        // The name is encoded and sent without any length check.
        return (PackAck) this.protocol.exchange(PacketBuilder.buildFrame((byte) 70, EcgClient.toByteArray(name)), 15, 1500) != null;
    }

}
