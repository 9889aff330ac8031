/*
 * Fixed ring of 60000 preallocated DataObjects into which EcgCollector writes every entry and
 * which readers poll by slot index. Each write fills the next slot, records its package number and
 * index as the latest position, and wraps from 59999 to 0, overwriting the oldest entry.
 */
package com.dallatec.session;

public final class DataRing implements BufferSource, SessionMarker {
    private int writeIndex = 0;
    private int capacity = 0;
    private int count = 0;
    private final DataObject[] slots;
    boolean enabled = true;
    BufferPosition position = new BufferPosition();

    @Override
    public final BufferPosition getPosition() {
        return new BufferPosition(this.position);
    }

    @Override
    public final int getSize() {
        return this.capacity;
    }

    DataRing() {
        this.slots = new DataObject[60000];
        this.capacity = 60000;
        initSlots();
        this.enabled = true;
    }

    private void initSlots() {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new DataObject();
        }
    }

    public final int write(long packageNum, int type, Object payload) {
        int written = this.writeIndex;
        this.slots[this.writeIndex].set(packageNum, type, payload);
        // An empty-type write still overwrites the slot but does not advance, so the next write
        // reuses the same index.
        if (!this.slots[this.writeIndex].isEmpty()) {
            this.position.position = packageNum;
            this.position.index = this.writeIndex;
            this.count++;
            if (this.count >= this.capacity) {
                this.count = this.capacity;
            }
            this.writeIndex++;
            if (this.writeIndex > this.capacity - 1) {
                this.writeIndex = 0;
            }
        }
        return written;
    }

    @Override
    public final long readSample(int index, DataObject target) {
        if (!this.enabled) {
            return -1;
        }
        if (target == null) {
            return -1;
        }
        if (index > this.capacity - 1 || index < 0) {
            target.clear();
            return -1;
        }
        DataObject slot = this.slots[index];
        target.set(slot.packageNum, slot.type, slot.payload);
        return target.packageNum;
    }
}
