/*
 * Drives an ECG device over a byte stream. Commands are framed with PacketBuilder and sent through
 * exchange, which holds a lock while a session thread runs. Meanwhile onChunk feeds incoming bytes
 * to the decoder, whose callback routes each decoded packet by whether transaction is set. Packets
 * go to onPackReceived while a transaction is open and to dispatchPack otherwise, which pushes
 * level and waveform packets to the listener set by handle. The transaction field is the state the
 * two paths share, and the command methods return null or false when no matching reply was stored.
 */
package com.dallatec.codec;

import com.quanerel.DecodedPacket;
import com.dallatec.device.EcgSession;
import com.dallatec.device.SessionHandler;
import com.dallatec.device.SessionTimeoutTask;
import com.dallatec.device.SignalListener;
import com.dallatec.device.LoopThread;
import com.dallatec.device.codec.packet.DeviceStatus;
import com.dallatec.device.codec.packet.PackAck;
import com.dallatec.device.codec.packet.PackEcg;
import com.dallatec.device.codec.packet.PackEcgConfig;
import com.dallatec.device.codec.packet.PackLevel;
import com.dallatec.device.codec.packet.PackSerial;
import com.dallatec.device.codec.packet.PackVersion;

public final class EcgClient extends SessionHandler {
    public static final String HOLTER_KEY = "newHolter2017";
    
    public ByteStreamDecoder parser = new ByteStreamDecoder();
    public SignalListener listener = null;
    /**
     * Decoder callback that checks transaction for every packet, so replacing it bypasses both the
     * reply path and the push path.
     */
    public ByteStreamDecoder.DecodeListener callback = new PackListenerAdapter(this);
    
    /**
     * Set only inside exchange and cleared before it returns; while it is non-null, decoded
     * packets are treated as replies instead of being pushed.
     */
    EcgSession transaction = null;
    /**
     * Serialises exchange so only one command at a time has an open transaction.
     */
    private Object lock = new Object();
	public static String SDK_DATE = "20170607";
	
    /**
     * Records a reply into the open session. When primaryType differs from defaultType, the first
     * matching packet is stored and marks stage 2. Otherwise packets of defaultType are stored.
     */
    void onPackReceived(DecodedPacket pack) {
        if (transaction != null) {
            EcgSession session = transaction;
            int type = pack.getType();
            // A default-type packet moves stage from 0 to 1 but never lowers a stage already at 2.
            if (type == session.defaultType && session.stage <= 1) {
                session.stage = 1;
            }
            // 期望类型与默认类型不同时，收到期望类型即结束本次交互
            if (session.primaryType != session.defaultType) {
                if (pack.getType() == session.primaryType) {
                    session.frame = pack;
                    session.stage = 2;
                    return;
                }
            } else if (pack.getType() == session.defaultType) {
                session.frame = pack;
            }
        }
    }
    
    /**
     * Sends command 0x49 with payload 1 for on and 0 for off, and reports true only if a type 0x0f
     * acknowledgement was stored within 1500 ms.
     */
    private boolean sendSwitch(boolean on) {
    	PackAck pack = null;
        byte[] pak = PacketBuilder.buildFrame((byte)0x49, new byte[]{(byte)(on?0x01:0x00)}); 
        pack = (PackAck)exchange(pak, 0x0f, 1500);
        return pack == null ? false : true;
    }
    
    /**
     * Handles packets that arrive with no open transaction. Level packets (0x02) go to
     * listener.onError, and waveform types 0x00 and 0x05 to 0x07 go to onMeasurement. The casts
     * rely on the decoder producing PackLevel and PackEcg for those types.
     */
    void dispatchPack(DecodedPacket pack) {
        switch (pack.getType()) {
            case 0x0f:
                break;
            case 0x01:
                if (listener != null) {
                    return;
                }
         
                break;
            case 0x02:
                PackLevel level = (PackLevel)pack;
                if (listener != null) {
                    listener.onError(level.level);
                }
                break;
            case 0x04:
                break;
            case 0x00:
            case 0x05:
            case 0x06:
            case 0x07:
                PackEcg ecg = (PackEcg)pack;
                if (listener != null) {
                    listener.onMeasurement(ecg);
                }
                break;
            default:
                break;
        }
    }
    
    public static byte[] toByteArray(String text) {
        int n = text.length();
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte)text.charAt(i);
        }
        return bytes;
    }
    
    /**
     * Sends one framed command and blocks until the session times out, then returns whichever
     * reply onPackReceived stored, or null. A null frame returns at once without opening a
     * transaction.
     */
    public final DecodedPacket exchange(byte[] data, int primary, int timeoutMs) {
        if (data == null) {
            return null;
        }
        synchronized (lock) {
            // The third byte of the frame is kept as secondaryType; a frame shorter than three
            // bytes throws ArrayIndexOutOfBoundsException here.
            byte cmd = data[2];
            transaction = new EcgSession(new TransportAdapter(this));
            EcgSession session = transaction;
            session.stopWorker();
            session.primaryType = -1;
            session.secondaryType = -1;
            session.frame = null;
            session.stage = 0;
            // This 3000 ms default is overwritten by timeoutMs a few steps below.
            session.timeoutMillis = 3000L;
            session.lastTouchMillis = System.currentTimeMillis();
            session.pendingData = data;
            // Passing -1 selects defaultType, which sends onPackReceived down its store-latest
            // branch.
            session.primaryType = primary != -1 ? primary : session.defaultType;
            session.secondaryType = cmd;
            session.timeoutMillis = (long)timeoutMs;
            session.loopThread = new LoopThread();
            // The timeout task runs on the session's own thread, and the loop below only polls it.
            session.loopThread.start(new SessionTimeoutTask(session));
            
            // Polls every 300 ms and returns only after isTimedOut reports true; an interrupt is
            // printed and polling continues.
            while (true) {
                if (transaction.isTimedOut()) break;
                try {
                    Thread.sleep(300);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            DecodedPacket pack = transaction.frame;
            // Cleared so that later packets are routed to dispatchPack again.
            transaction = null;
            return pack;
        }
    }
    
    @Override
    public final PackEcgConfig acquire(boolean channel1, boolean channel2,
                boolean channel3, int rate) {
        byte updated;
        // Builds the lead mask from channel1 as bit 0, channel2 as bit 1 and channel3 as bit 2.
        // For example, channels 1 and 3 at 500 give 1|4|8 = 13.
        byte leads = channel1?(byte)1:(byte)0;
        // Any rate other than 200 or 500 returns null before anything is sent.
        if (rate != 200 && rate != 500) {
            return null;
        }
        if (channel2) {
            leads = (byte)(leads | 2);
        }
        if (channel3) {
            leads = (byte)(leads | 4);
        }
        if("500".equals(String.valueOf(rate))){
            updated = (byte)(leads|8);
        }else{
            updated = leads;
        }
        
        DecodedPacket pack = null;
        byte[] cmd = new byte[]{updated, 0};
        byte[] pak = PacketBuilder.buildFrame((byte)0x42, cmd); 

        // The configuration reply is not returned directly: a reply of type 0x04 only triggers a
        // second exchange through readConfig, whose result is returned.
        pack = exchange(pak, 0x04, 1200);
        if(pack == null){
            return null;
        }else {
            return readConfig();
        }
    }
    
    @Override
    public final boolean isReady() {
        // Command 0x40 with payload 0; isOpen sends the same command with payload 1.
        byte[] data = PacketBuilder.buildFrame((byte)0x40, new byte[1]);
        PackAck pack = (PackAck)exchange(data, 0x0f, 1500);
        return pack == null ? false : true;
    }
    
    @Override
    public final void handle(SignalListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onChunk(byte[] data, int length) {
        parser.decode(data, length, callback);
    }
    
    @Override
    public final boolean isOpen() {
        byte[] data = PacketBuilder.buildFrame((byte)0x40, new byte[]{1});
        PackAck pack = (PackAck)exchange(data, 0x0f, 1500);
        return pack == null ? false : true;
    }
    
    @Override
    public final boolean configure(int mode, int channel, int filter,
            int rate, int gain, int pace) {
        PackAck pack = null;
        // Each int is cast to its low byte, so a value of 300 is sent as 44.
        byte[] cmd = new byte[]{(byte)mode, (byte)channel, 
            (byte)filter, (byte)rate, (byte)gain, (byte)pace};
        byte[] pak = PacketBuilder.buildFrame((byte)0x44, cmd); 
        pack = (PackAck)exchange(pak, 0x0f, 1500);
        return pack == null ? false : true;
    }
    
    @Override
    public final boolean supportsCommand(String display) {
        byte[] data = EcgClient.toByteArray(display);
        byte[] packet = null;
        // Strings that are empty or longer than 16 chars leave packet null, so exchange returns
        // null and the method returns false without sending.
        if (data.length > 0 && data.length <= 16) {
        	packet = PacketBuilder.buildFrame((byte)0x41, data);
        }
        PackAck pack = (PackAck)exchange(packet, 0x0f, 1500);
        return pack == null ? false : true;
    }
    
    @Override
    public final boolean sendCommand(String name) { 
        // Unlike supportsCommand, no length limit is applied to the name.
        byte[] data = PacketBuilder.buildFrame((byte)0x46, EcgClient.toByteArray(name));
        PackAck pack = (PackAck)exchange(data, 0x0f, 1500);
        return pack == null ? false : true;
    }
    
    @Override
    public final String getVersion() {
        byte[] data = PacketBuilder.buildFrame((byte)0x47, new byte[1]);
        // Waits for type 0x46, the type PackVersion reports, so the cast matches that reply.
        PackVersion ack = (PackVersion)exchange(data, 0x46, 1200);
        if (ack == null) {
            return null;
        }
        return ack.text;
    }
    
    @Override
    public final String getSerialNumber() {
        byte[] data = PacketBuilder.buildFrame((byte)0x48, new byte[1]);
        PackSerial pack = (PackSerial)exchange(data, 0x48, 1200);
        if (pack == null) {
            return null;
        }
        return pack.serial;
    }
    
    @Override
    public final PackEcgConfig readConfig() {
        // Waits for type 0x04, which is what PackEcgConfig reports.
        byte[] data = PacketBuilder.buildStatusRequest();
        return (PackEcgConfig)exchange(data, 0x04, 1200);
    }
    
    @Override
    public final DeviceStatus readStatus() {
        // Waits for type 0x03 and casts the stored reply to DeviceStatus.
        byte[] data = PacketBuilder.buildPingFrame();
        return (DeviceStatus)exchange(data, 0x03, 1200);
    }
}
