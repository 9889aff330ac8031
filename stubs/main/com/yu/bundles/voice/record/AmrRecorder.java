// Stand-in for the yu voice library's AMR recorder (the microphone is a stand-in): writes an AMR-NB file from the microphone's frames.
package com.yu.bundles.voice.record;

import com.yu.bundles.voice.manager.VoiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AmrRecorder implements RecordAPI {
    /** Bytes of each AMR-NB frame after its header byte, by frame type. */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};

    private File file;
    private FileOutputStream out;
    private RecordListener listener;

    @Override
    public void startRecord(String path, RecordListener listener) {
        this.listener = listener;
        try {
            if (VoiceManager.microphone == null) {
                throw new IOException("no microphone");
            }
            file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            out = new FileOutputStream(file);
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            listener.onStart();
        } catch (IOException e) {
            out = null;
            listener.onError(e);
        }
    }

    @Override
    public void stopRecord() {
        if (out == null) {
            return;
        }
        byte[] frames = VoiceManager.microphone;
        long duration = 0;
        try {
            for (int pos = 0; pos < frames.length; pos += 1 + FRAME_BYTES[(frames[pos] >> 3) & 0x0F]) {
                duration += 20;
            }
            out.write(frames);
            out.close();
            out = null;
            listener.onFinishRecord(duration, file.getPath());
        } catch (IOException e) {
            out = null;
            listener.onError(e);
        }
    }

    @Override
    public void cancelRecord() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
        file.delete();
        listener.onCancel();
    }

    @Override
    public void release() {
        listener = null;
    }
}
