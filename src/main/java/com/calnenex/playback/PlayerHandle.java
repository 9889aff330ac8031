/*
 * Forwards start, stop, running state and label to a Player, and answers false or null when it
 * holds none. stop also drops the Player, so every later call on this handle returns false or
 * null.
 */
package com.calnenex.playback;

/**
 * 定时发送给定类型的心电Block
 * 
 */
public final class PlayerHandle {
    
    private Player player;
    
    public final boolean isRunning() {
        if (player != null) {
            return player.isRunning();
        }
        return false;
    }
    
    public synchronized final boolean start(SampleListener listener) {
        if (player != null) {
            return player.start(listener);
        }
        return false;
    }
    
    public synchronized final void stop() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }
    
    public final String getLabel() {
        if (player != null) {
            return player.getLabel();
        }
        return null;
    }
}
