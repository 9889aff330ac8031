/*
 * Holds a long position and an int index; the copy constructor leaves both at zero when given
 * null.
 */
package com.dallatec.session;

public final class BufferPosition {
    public long position;
    public int index;

    public BufferPosition() {
        this.position = 0L;
        this.index = 0;
    }

    public BufferPosition(BufferPosition info) {
        if (info == null) {
        }
        else{
            this.position = info.position;
            this.index = info.index;
        }

    }
}
