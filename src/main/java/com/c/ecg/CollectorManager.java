/*
 * Process-wide entry point that owns one Session and at most one active collector. The session's
 * protocol is set as the collector's listener. The dispatcher, and a recorder while recording,
 * both read the protocol's data ring. The handler and upload listener are remembered so that
 * collectors and recorders created later receive them.
 */
package com.c.ecg;

import android.os.Handler;

import com.c.file.ecg.Resettable;
import com.dallatec.session.Callbacks;
import com.dallatec.session.DisplayBufferReader;
import com.dallatec.session.MultiSensorRecorder;
import com.dallatec.session.RecordingListener;

import java.io.IOException;

public final class CollectorManager {
	static CollectorManager instance;
	private AbstractEcgCollector collector;
	private Session session = new Session();
	private Handler handler;

	CollectorManager() {
	}

	/**
	 * Created lazily on the first call; later calls return the same object.
	 */
	public static CollectorManager getInstance() {
		if (instance == null) {
			instance = new CollectorManager();
		}

		return instance;
	}

	public final Session getSession() {
		return session;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
		if (collector != null) {
			collector.setHandler(handler);
		}
	}

	public final AbstractEcgCollector getCollector() {
		return collector;
	}

	public final void startCollecting() {
		Session s = session;
		// The dispatcher is pointed at the data ring before its thread starts, so it has a source
		// to read.
		s.dispatcher.setDataSource(s.protocol.getDataRing());
		s.dispatcher.startThread();
	}

	public final void flushSession() {
		session.dispatcher.stopRunning();
	}

	public final void startRecording(long timeMs, String path) throws IllegalArgumentException, IOException {
		Session s = session;
		// An existing recorder is closed first, which also stops the protocol, so only one
		// recorder reads the ring at a time.
		if (s.recorder != null) {
			s.closeRecorder();
		}
		s.recorder = new MultiSensorRecorder();
		s.recorder.setDataSource(s.protocol.getDataRing());
		s.recorder.setListener(s.listener);
		s.recorder.startThread();
		s.protocol.loadConfig();
		s.protocol.start(timeMs, path);
	}

	public final void stopRecording() throws IOException {
		session.closeRecorder();
	}


	public final void setUploadListener(RecordingListener listener) {
		session.listener = listener;
		if (session.recorder != null) {
			session.recorder.setListener(listener);
		}
	}

	/**
	 * Both methods delegate to the collector set by replaceCollector and need one to be set.
	 */
	public final boolean isCollecting() {
		return collector.startCollecting();
	}

	public final boolean isConnected() {
		return collector.stopCollecting();
	}


	/**
	 * The single listener is cast to each of the twelve callback types below. It must implement
	 * all of them, or a cast throws ClassCastException.
	 */
	public final void registerListeners(DisplayBufferReader.EcgListener listener) {
		Session s = session;
		DisplayBufferReader dispatcher = s.dispatcher;

		dispatcher.setMotionListener((Callbacks.FloatValueListener) listener);
		dispatcher.setPowerListener((Callbacks.IntValueListener) listener);
		dispatcher.setWaveListener((Callbacks.ShortArrayListener) listener);
		dispatcher.setBufferListener((DisplayBufferReader.BufferListener) listener);
		dispatcher.setRateListener((Callbacks.IntSetListener) listener);
		dispatcher.setValueListener((Callbacks.MarkerListener) listener);
		dispatcher.setCounterListener((Callbacks.IntCodeListener) listener);
		dispatcher.setTimeListener((Callbacks.SignalListener) listener);
		dispatcher.setStatusListener((Callbacks.StatusListener) listener);
		dispatcher.setLevelListener((Callbacks.ShortValueListener) listener);
		dispatcher.setSensorListener((Resettable) listener);
		dispatcher.setEventListener((Callbacks.EmptyListener) listener);
	}

	/**
	 * The previous collector is disconnected before the new one is attached, and newCollector must
	 * not be null. The session protocol becomes its listener, and the stored handler, if any, is
	 * passed on.
	 */
	public final AbstractEcgCollector replaceCollector(AbstractEcgCollector newCollector) {
		Session s = session;
		if (collector != null) {
			collector.disconnect();
			collector = null;
		}

		collector = newCollector;
		collector.setListener(s.protocol);
		if (handler != null) {
			collector.setHandler(handler);
		}
		return collector;
	}
}
