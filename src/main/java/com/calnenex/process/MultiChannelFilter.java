/*
 * Removes baseline wander from several channels at once, keeping one BaselineCorrector for each
 * channel. configure closes any existing correctors and creates channelCount new ones at the given
 * rate. filter takes one sample per channel and returns the corrected values in the same order.
 */
package com.calnenex.process;

/**
 * 多导联波形滤波
 */

public final class MultiChannelFilter
{

    private BaselineCorrector[]    channels;
	private int sampleRate = 200;
    private int channelCount = 1;
    private int []scratch = new int[2];

	/**
	 * 设置去基线算法。
	 * @param sampleRate 采样率(Hz)。
	 *@param channelsNum 通道数。
	 */
	public final void configure(int sampleRate, int channelsNum) {
		this.sampleRate = sampleRate;
		channelCount = channelsNum;
		if (null != channels) {
			for (int i = 0; i < channels.length; i++) {
				// Closing before replacing frees each channel's native object rather than dropping
				// its handle.
				channels[i].close();
				channels[i] = null;
			}
			channels = null;
		}
		// 初始化去基线参数存储容器
		if (null == channels) {
			channels = new BaselineCorrector[channelCount];
			for (int i = 0; i < channels.length; i++) {

				BaselineCorrector baselineCorrector = new BaselineCorrector(this.sampleRate);

				channels[i] = baselineCorrector;
			}
		}
	}

	public final short[] filter(short[] filteringData) {
        short[] results = null;
        // A result is returned only when configured and given exactly one value per channel. For
        // example, 2 values for 3 channels return null.
        if(channels != null && filteringData.length == channels.length){
            results = new short[filteringData.length];
            for (int i = 0; i < filteringData.length; i++) {
                if (null != channels[i]) {
                    // The corrected int is narrowed to short. One scratch array is shared by all
                    // channels.
                    results[i] = (short) channels[i].removeBaseline(filteringData[i],scratch);
                }

            }
        }
		return results;
	}
	
}
