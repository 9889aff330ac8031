// Stand-in for the yu voice library (the speaker is a stand-in): plays a sound file through to its end.
package com.yu.bundles.voice.player;

import java.io.File;
import java.io.FileNotFoundException;

public class PlayerAPI {
    public void startPlay(String path, PlayListener listener) {
        if (!new File(path).isFile()) {
            listener.onError(new FileNotFoundException(path));
            return;
        }
        listener.onStart();
        listener.onComplete();
    }
}
