/*
 * Generates and plays the output stream on its own thread until the output is detached. Each pass
 * asks sourceProvider for 100 slot states, then walks 1700 stereo frames. On the left channel, two
 * equal neighbouring slots are drawn together from a 34-sample base-frequency table. A lone slot
 * takes 17 samples from a double-frequency table, and true and false select different tables. The
 * right channel carries the tone or a constant. The left channel is sign-flipped when highFlag is
 * false, and the block is written to the track, which is released on exit.
 */
package com.c.version.audio;

final class OutputTask implements Runnable {
    final AudioOutput output;

    OutputTask(AudioOutput output) {
        this.output = output;
    }

    @Override
    public void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        while (!output.detached) {
            output.bufferIndex = 0;
            //刷新当前状态
            boolean validState = output.sourceProvider.fillStates(output.slotStates);
            // Phase step in radians per sample for the right-channel tone: 2π·21000/44100, about
            // 2.99.
            double tempStep = Math.PI * this.output.toneCycle / this.output.sampleRate * 2.0D;
            int slotSize = 17 * 2;
            int slotSizeHalf = 17 * 2 / 2;
            int channelSlotIndexEven = 0;
            AudioOutput.ToneMode lastTone = AudioOutput.ToneMode.SINGLE;
            for (int sampleIndex = 0; sampleIndex < this.output.sampleBuffer.length / 2; sampleIndex++) {
                if (validState) {
                    //多单个单的拼接模式
                    AudioOutput.ToneMode tone = null;
                    // Pairing compares each slot with the next one, so the last slot, 99, can only
                    // be SINGLE. Example: states T,T,F,T give DOUBLE for slots 0–1 from bufferA,
                    // then SINGLE for slot 2 from bufferD.
                    if ((channelSlotIndexEven != this.output.channelSlots - 1) && (this.output.slotStates[channelSlotIndexEven] == this.output.slotStates[channelSlotIndexEven + 1])) {
                        tone = AudioOutput.ToneMode.DOUBLE;//出现双通道
                    } else {
                        tone = AudioOutput.ToneMode.SINGLE;//切换为单通道
                    }
                    /*************数据填充***************/
                    if (tone == AudioOutput.ToneMode.DOUBLE) {
                        //取后两个通道
                        if (this.output.slotStates[channelSlotIndexEven]) {
                            this.output.sampleBuffer[sampleIndex * 2] = (this.output.bufferA[this.output.bufferIndex++]);
                        } else {
                            this.output.sampleBuffer[sampleIndex * 2] = (this.output.bufferB[this.output.bufferIndex++]);
                        }
                        //取够了一个周期走下个通道
                        if (this.output.bufferIndex > slotSize - 1) {
                            // Advancing stops at slot 98, and below at slot 99, so any frames left
                            // over keep reusing the last slot instead of indexing past slotStates.
                            if (channelSlotIndexEven < this.output.channelSlots - 2) {
                                //走到下个通道
                                channelSlotIndexEven += 2;
                            }
                            this.output.bufferIndex = 0;
                        }
                    } else if (tone == AudioOutput.ToneMode.SINGLE) {
                        //取当前通道
                        if (this.output.slotStates[channelSlotIndexEven]) {
                            this.output.sampleBuffer[sampleIndex * 2] = (this.output.bufferC[this.output.bufferIndex++]);
                        } else {
                            this.output.sampleBuffer[sampleIndex * 2] = (this.output.bufferD[this.output.bufferIndex++]);
                        }
                        //取够了半个周期走下个通道
                        if (this.output.bufferIndex > slotSizeHalf - 1) {
                            this.output.bufferIndex = 0;
                            if (channelSlotIndexEven < this.output.channelSlots - 1) {
                                //走到下个通道
                                channelSlotIndexEven++;
                            }
                        }
                    }
                    /*************************************/
                } else {
                    //数据源状态不正确
                    this.output.sampleBuffer[sampleIndex * 2] = (-32768);
                }

                // phaseSample keeps counting across samples and passes, so the tone stays
                // continuous from one write to the next.
                if (this.output.toneEnabled) {//右声道声音考虑灵活控制
                    this.output.sampleBuffer[sampleIndex * 2 + 1] = (short) AudioOutput.clamp(32760.0D * Math.sin(tempStep * this.output.phaseSample++));
                } else {
                    this.output.sampleBuffer[sampleIndex * 2 + 1] = (-32768);
                }
                // Flipping the sign inverts the left waveform, and zero stays zero. -32768 has no
                // positive short, so Math.abs gives 32768, which casts back to -32768, and the
                // invalid-state fill is unchanged.
                if (!this.output.highFlag) {

                    if (this.output.sampleBuffer[(sampleIndex * 2)] > 0) {
                        this.output.sampleBuffer[(sampleIndex * 2)] = (short) (-Math.abs(this.output.sampleBuffer[(sampleIndex * 2)]));
                    } else if (this.output.sampleBuffer[(sampleIndex * 2)] < 0) {
                        this.output.sampleBuffer[(sampleIndex * 2)] = (short) Math.abs(this.output.sampleBuffer[(sampleIndex * 2)]);
                    }
                }
            }
            // Wraps the phase counter at 21000·44100 = 926,100,000, which keeps it in int range.
            // With a step of 2π·21000/44100, that count is a whole number of tone cycles, so the
            // wrap causes no phase jump.
            this.output.phaseSample %= (this.output.toneCycle * this.output.sampleRate);
            // In stream mode this write blocks until the track accepts the data, which paces the
            // loop to playback speed.
            this.output.track.write(this.output.sampleBuffer, 0,
                    this.output.sampleBuffer.length);
        }
        // Cleanup happens here on the writer thread after detach, so the track is released only
        // after its last write.
        this.output.threadStarted = false;
        this.output.track.release();
        this.output.track = null;
        this.output.sampleBuffer = null;
        this.output.bufferIndex = 0;
        this.output.lastTime = 0;
    }

}
