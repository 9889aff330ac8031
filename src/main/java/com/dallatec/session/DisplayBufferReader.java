/*
 * Feeds live display callbacks from the shared packet ring on a reader thread. startThread loads
 * the configured sample rate and stamps the clock. Each readOnce pass turns the wall time since
 * the previous pass into elapsed ticks and asks bufferQueue how many waveform packets to consume.
 * It then reads slots from lastPosition onward and dispatches each packet by type to whichever
 * listener is set. Only waveform packets (types 0 to 2) count toward that quota, so other types
 * are consumed along the way without using it up, and onFinish restores the defaults for the next
 * start.
 */
package com.dallatec.session;

import com.dallatec.analysis.result.ResultRecord;
import com.c.ecg.CollectorConfig;
import com.c.file.ecg.Resettable;

import java.io.IOException;

public class DisplayBufferReader extends BufferReadThread {

    /**
     * Bundles every callback interface plus Resettable, so one object can be passed to each of the
     * setters below.
     */
    public interface EcgListener extends Callbacks.EmptyListener, Callbacks.FloatValueListener, Callbacks.IntValueListener, Callbacks.ShortArrayListener, Callbacks.IntSetListener, Callbacks.MarkerListener, Callbacks.IntCodeListener, Callbacks.SignalListener, Callbacks.StatusListener, Callbacks.ShortValueListener, BufferListener, Resettable {
    }

    public interface BufferListener {
    }

    private Callbacks.EmptyListener eventListener;
    private Callbacks.FloatValueListener motionListener;
    private Resettable sensorListener;
    private Callbacks.MarkerListener valueListener;
    private Callbacks.ShortValueListener levelListener;
    private Callbacks.SignalListener timeListener;
    private Callbacks.IntCodeListener counterListener;
    private Callbacks.StatusListener statusListener;
    private Callbacks.IntValueListener powerListener;
    private Callbacks.IntSetListener rateListener;
    private Callbacks.ShortArrayListener waveListener;
    /**
     * Paces consumption: from the ring position, the packets already shown and the ticks elapsed,
     * it returns how many waveform packets this pass may take.
     */
    private BufferController bufferQueue = new BufferController();
    private BufferListener bufferListener;
    private long startTime = 0;
    private long lastTickTime = 0;
    /**
     * Stays at 200 until startThread reads the configured rate; onFinish puts 200 back.
     */
    private int sampleRate = 200;
    /**
     * Running count of waveform packets dispatched since startThread; it is fed back to
     * bufferQueue on every pass.
     */
    private long samplesProcessed = 0;
    public DisplayBufferReader() {
        threadName = "DisplayReadMainBuffer";
        frequency = 50;
    }

    @Override
    public final void startThread() {
        sampleRate = CollectorConfig.getDefault().getSampleRate();
        bufferQueue.setSampleRate(sampleRate);
        samplesProcessed = 0;
        startTime = System.currentTimeMillis();
        lastTickTime = startTime;
        // The rate, clocks and counter are set before the base class starts the loop, so the first
        // pass measures time from this moment.
        super.startThread();
    }

    @Override
    public final void readOnce() {
        // Sent again on every pass, so a change to frequency reaches the controller on the next
        // pass.
        bufferQueue.setTickRate(frequency);
        // Ring position counted from the start package number rather than as an absolute value.
        long samplePosition = dataSource.getPosition().position - getStartPackageNum();

        // number of display ticks elapsed since the last pass; the remainder is carried over
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - lastTickTime;
        // At rate 200 a tick is 1000 / 200 = 5 ms. A 23 ms gap gives 4 ticks and a 3 ms remainder,
        // so lastTickTime becomes now minus 3 and those 3 ms count toward the next pass.
        long tickDuration = 1000 / sampleRate;
        int ticksElapsed = (int) (timeDelta / tickDuration);
        long remainder = timeDelta % tickDuration;
        lastTickTime = currentTime - (int) remainder;

        int samplesNeeded = bufferQueue.process(
                samplePosition, samplesProcessed, ticksElapsed
        );

        int samplesRead = 0;
        while (samplesRead < samplesNeeded) {
            boolean displayed = false;

            buffer.clear();
            long nextPointer = dataSource.readSample(lastPosition, buffer);

            // An empty slot, or a pointer behind the last accepted one, ends the pass before
            // lastPosition moves, so the same slot is read again on the next pass.
            if (buffer.isEmpty() || nextPointer < position.position) {
                break;
            }

            DataObject packet = buffer;
            int packetType = packet.type;
            switch (packetType) {
                // Waveform packets count toward the quota even when no wave listener is set or the
                // payload is not a short array.
                case 0:
                case 1:
                case 2:
                    displayed = true;
                    if (this.waveListener != null && packet.payload instanceof short[]) {
                        short[] waveData = (short[]) packet.payload;
                        this.waveListener.onSamples(waveData);
                    }
                    break;
                case 22:
                    if (this.motionListener != null) {
                        short[] accel = (short[]) packet.payload;
                        // Each raw axis count is multiplied by 0.0039 and the magnitude is the
                        // Euclidean length. For example, raw (256, 0, 0) gives x = 0.9984 and a
                        // magnitude of 0.9984, while onTrend receives the raw counts unscaled.
                        float scale = 0.0039f;
                        float x = accel[0] * scale;
                        float y = accel[1] * scale;
                        float z = accel[2] * scale;
                        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
                        this.motionListener.onMagnitude(magnitude);
                        this.motionListener.onTrend(accel[0], accel[1], accel[2]);
                    }
                    break;
                case 25:
                    if (eventListener != null) {
                    }
                    break;
                case 251:
                    if (this.counterListener != null) {
                    }
                    break;
                case 21:
                    if (this.levelListener != null) {
                        short levelValue = (short) packet.payload;
                        float batteryLevel = 0.0f;
                        // Two encodings are accepted: 0 to 999 are tenths and 1000 to 5010 are
                        // hundredths; anything else gives 0. The result is then scaled by 10 and
                        // truncated, so 850 becomes 85.0 and then 850, and 3700 becomes 37.0 and
                        // then 370.
                        if (levelValue >= 0 && levelValue < 1000) {
                            batteryLevel = (float) levelValue / 10.0f;
                        } else if (levelValue >= 1000 && levelValue <= 5010) {
                            batteryLevel = (float) levelValue / 100.0f;
                        }
                        int level = (int) (batteryLevel * 10.0f);
                        this.levelListener.onValue((short) level);
                    }
                    break;
                case 23:
                    // A null payload reports rate 0 and code 10000, a ResultRecord reports hrMin
                    // and hrMax, and any other payload is ignored.
                    if (packet.payload == null) {
                        if (this.rateListener != null) {
                            this.rateListener.onRate(0);
                        }
                        if (this.counterListener != null) {
                            this.counterListener.onCode(10000);
                        }
                        if (this.statusListener != null) {
                        }
                    } else if (packet.payload instanceof ResultRecord) {
                        ResultRecord result = (ResultRecord) packet.payload;
                        if (this.rateListener != null) {
                            this.rateListener.onRate(result.hrMin);
                        }
                        if (this.counterListener != null) {
                            this.counterListener.onCode(result.hrMax);
                        }
                        if (this.statusListener != null) {
                            boolean ok = result.ok;
                        }
                    }
                    break;
                case -16777213:
                    // Forwards a Boolean payload as a flag to the wave listener; other payload
                    // types are skipped.
                    if (this.waveListener != null && packet.payload instanceof Boolean) {
                        Boolean val = (Boolean) packet.payload;
                        this.waveListener.onFlag(val.booleanValue());
                    }
                    break;
                case -16777214:
                    // Tells the sensor listener to reset; the packet's payload is not read.
                    if (this.sensorListener != null) {
                        this.sensorListener.reset();
                    }
                    break;
                case -16777216:
                    if (this.powerListener != null) {
                        short power = (short) packet.payload;
                        this.powerListener.onValue(power);
                    }
                    break;
            }

            // Every packet read, counted or not, advances the stored pointer and the slot index,
            // and the index wraps to 0 at the ring size.
            if (displayed) {
                samplesRead++;
            }
            position.position = nextPointer;
            lastPosition++;
            if (lastPosition >= dataSource.getSize()) lastPosition = 0;
            if (samplesRead >= samplesNeeded) {
                break;
            }
        }
        samplesProcessed += samplesRead;
    }

    /**
     * Each setter replaces one listener; a null one makes readOnce skip that dispatch while still
     * consuming its packets.
     */
    public final void setWaveListener(Callbacks.ShortArrayListener listener) {
        this.waveListener = listener;
    }

    public final void setRateListener(Callbacks.IntSetListener listener) {
        this.rateListener = listener;
    }

    public final void setTimeListener(Callbacks.SignalListener listener) {
        this.timeListener = listener;
    }

    public final void setPowerListener(Callbacks.IntValueListener listener) {
        this.powerListener = listener;
    }

    public final void setCounterListener(Callbacks.IntCodeListener listener) {
        this.counterListener = listener;
    }

    public final void setStatusListener(Callbacks.StatusListener listener) {
        this.statusListener = listener;
    }

    public final void setValueListener(Callbacks.MarkerListener listener) {
        this.valueListener = listener;
    }

    public final void setLevelListener(Callbacks.ShortValueListener listener) {
        this.levelListener = listener;
    }

    public final void setMotionListener(Callbacks.FloatValueListener listener) {
        this.motionListener = listener;
    }

    public final void setSensorListener(Resettable listener) {
        this.sensorListener = listener;
    }

    public final void setBufferListener(BufferListener listener) {
        this.bufferListener = listener;
    }

    /**
     * Clears the clocks and restores the 200 default so a later start begins fresh;
     * samplesProcessed is reset by startThread instead.
     */
    @Override
    protected final void onFinish() throws IOException {
        super.onFinish();
        startTime = 0;
        lastTickTime = 0;
        sampleRate = 200;
    }

    public final void setEventListener(Callbacks.EmptyListener listener) {
        this.eventListener = listener;
    }
}
