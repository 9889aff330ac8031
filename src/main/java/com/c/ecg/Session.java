/*
 * Groups the protocol, the display dispatcher, an optional recorder and the recording listener
 * used by CollectorManager. The protocol and dispatcher are created once per session; the recorder
 * exists only between startRecording and closeRecorder.
 */
package com.c.ecg;

import com.dallatec.session.DisplayBufferReader;
import com.dallatec.session.EcgCollector;
import com.dallatec.session.MultiSensorRecorder;
import com.dallatec.session.RecordingListener;

import java.io.IOException;

public final class Session {
	EcgCollector protocol;
	DisplayBufferReader dispatcher;
	MultiSensorRecorder recorder;
	RecordingListener listener;

	public Session() {
		protocol = new EcgCollector();
		dispatcher = new DisplayBufferReader();
	}

	public final void start() throws Exception {
		protocol.resume();
	}

	public final void stop() {
		protocol.loadConfig();
	}

	public final void closeRecorder() throws IOException {
		// The protocol is stopped before the recorder thread. The reference is then cleared, so
		// the next recording builds a new recorder.
		protocol.stop();
		if (recorder != null) {
			recorder.stopRunning();
			recorder = null;
		}
	}
}
