// Stand-in for the yu voice library (not served): the player's callbacks.
package com.yu.bundles.voice.player;

public interface PlayListener {
    void onStart();

    void onStop();

    void onComplete();

    void onError(Exception e);
}
