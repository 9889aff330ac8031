/*
 * Rate callback for the meter in BufferController, which widens the buffer target from rate
 * jitter. It records the highest and lowest rates seen, takes twice their spread capped at
 * maxBufferLimit × sampleRate, and only ever raises maxBufferLength.
 */
package com.dallatec.session;

import com.calnenex.meter.RateMeter;

final class BufferCheckListener implements RateMeter.RateListener {
    final BufferController controller;

    BufferCheckListener(BufferController bufferController) {
        this.controller = bufferController;
    }

    @Override
    public final void onRateChanged(float rate) {
        int i = (int) rate;
        if (i > this.controller.maxValue) {
            this.controller.maxValue = i;
        }
        if (i < this.controller.minValue) {
            this.controller.minValue = i;
        }
        // minValue starts at 0, so with a max of 240 and a sampleRate of 250 the doubled spread is
        // 480, which is capped to 250.
        int abs = Math.abs(this.controller.maxValue - this.controller.minValue);
        int i2 = abs * 2;
        i = BufferController.maxBufferLimit * this.controller.sampleRate;
        if (i2 > i) {
            i2 = i;
        }
        if (i2 > this.controller.maxBufferLength) {
            this.controller.maxBufferLength = i2;
        }
    }
}
