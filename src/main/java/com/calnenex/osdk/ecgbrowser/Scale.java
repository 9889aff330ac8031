/*
 * Derives pixel-space factors for drawing ECG traces from sample rate, pixel density, gain and
 * paper speed; the formulas treat density as pixels per millimetre. Each setter stores its input
 * and recomputes both the timing values and the amplitude values. The zoom steps move speed among
 * 12.5, 25 and 50 mm/s and gain among 5, 10 and 20 mm/mV, recomputing only the group that changed.
 */
package com.calnenex.osdk.ecgbrowser;

public class Scale {

    public static final float SPEED_12_5MM_S = 12.5f;
    public static final float SPEED_25MM_S = 25f;
    public static final float SPEED_50MM_S = 50f;

    public static final float GAIN_5MM_MV = 5;
    public static final float GAIN_10MM_MV = 10;
    public static final float GAIN_20MM_MV = 20;

    public static final String MM_PER_SEC = "mm/s";
    public static final String MM_PER_MV = "mm/mV";

    /**
     * 样点率
     */
    private float sampleRate = 0;

    /**
     * 每英寸像素个数
     */
    private float pixelDensity = 0;

    /**
     * 增益
     */
    private float gain = GAIN_10MM_MV;

    /**
     * 走纸速度
     */
    private float speed = SPEED_25MM_S;

    /**
     * 每个点对应的像素数
     */
    private float pixelsPerSample;

    /**
     * 每个像素对应的点数
     */
    private float sampleDensity;

    /**
     * 每个像素的时长，单位ms
     */
    private double timePerPixel;

    /**
     * 每毫伏对应多少像素
     */
    private double pixelsPerMv;

    /**
     * 每微伏对应多少像素
     */
    private double pixelScale;

    /**
     * Sample rate starts at 200 per second. With the defaults of 25 mm/s and 10 mm/mV and a
     * density of 10 px/mm, samples are 1.25 px apart and 1 mV spans 100 px.
     */
    public Scale(float pixelDensity) {
        this.sampleRate = 200;
        this.pixelDensity = pixelDensity;

        recalculate();
    }

    /**
     * 设置采样率
     *
     * @param rate
     */
    public final void setSampleRate(float rate) {
        sampleRate = rate;
        recalculate();
    }

    /**
     * 设置每英寸像素数量
     *
     * @param pixelsPerMm
     */
    public final void setPixelDensity(float pixelsPerMm) {
        pixelDensity = pixelsPerMm;
        recalculate();
    }

    /**
     * 重新计算结果
     */
    private void recalculate() {
        updateTimings();
        updateAmplitudes();
    }

    /**
     * 设置增益和速度
     *
     * @param gain
     * @param speed
     */
    public final void setGainAndSpeed(float gain, float speed) {
        this.gain = gain;
        this.speed = speed;

        recalculate();
    }

    /**
     * 计算和时间相关的值
     */
    private void updateTimings() {
        // Samples per pixel is rate divided by mm/s divided by px/mm. For example, 200 / 25 / 10 =
        // 0.8.
        sampleDensity = (float) ((double) sampleRate / this.speed / pixelDensity);

        // Milliseconds per pixel, 4 ms at 25 mm/s and 10 px/mm. pixelsPerSample is the sample
        // period over this, 5 ms / 4 ms = 1.25, which is the inverse of sampleDensity.
        timePerPixel = 1.0 / ((double) pixelDensity * this.speed / 1000.0);
        pixelsPerSample = (float) (1000 / sampleRate / timePerPixel);
    }

    /**
     * 每个点对应的像素数
     *
     * @return
     */
    public final float getPixelsPerSample() {
        return pixelsPerSample;
    }

    /**
     * 获取每秒移动的像素数量
     */
    public final float getPixelSpeed() {
        // For example, 25 mm/s × 10 px/mm = 250 px per second.
        return (float) (speed * (double) pixelDensity);
    }

    /**
     * 计算和电压有关的值
     */
    private void updateAmplitudes() {
        // 每毫伏有多少像素
        pixelsPerMv = gain * (double) pixelDensity;

        // Pixels per microvolt; for example, 100 px/mV gives 0.1. A zero gain or density makes the
        // inner division Infinity and the result 0.
        pixelScale = 1 / (1000 / pixelsPerMv);

    }

    /**
     * 每毫伏有多少像素
     *
     * @return
     */
    public final double getPixelsPerMv() {
        return pixelsPerMv;
    }

    /**
     * 获取幅值缩放水平
     *
     * @return
     */
    public final double getAmplitudeScale() {
        return pixelScale;
    }

    /**
     * 获取增益
     *
     * @return
     */
    public final float getGain() {
        return gain;
    }

    /**
     * 增加增益
     */
    public final void increaseGain() {
        // Steps up from 5 to 10 to 20. At 20, or at any value outside the three presets (possible
        // via setGainAndSpeed), the gain is unchanged because the comparison is exact.
        if (gain == GAIN_10MM_MV) {
            gain = GAIN_20MM_MV;
        } else if (gain == GAIN_5MM_MV) {
            gain = GAIN_10MM_MV;
        }
        // Only amplitude values depend on gain, so the timings are not recomputed.
        updateAmplitudes();
    }

    /**
     * 减小增益
     */
    public final void decreaseGain() {
        if (gain == GAIN_20MM_MV) {
            gain = GAIN_10MM_MV;
        } else if (gain == GAIN_10MM_MV) {
            gain = GAIN_5MM_MV;
        }
        updateAmplitudes();
    }

    /**
     * 获取速度
     *
     * @return
     */
    public final float getSpeed() {
        return speed;
    }

    /**
     * 增大速度
     */
    public final void increaseSpeed() {
        // Steps up from 12.5 to 25 to 50. At 50, or at any non-preset speed, the speed is
        // unchanged.
        if (speed == SPEED_12_5MM_S) {
            speed = SPEED_25MM_S;
        } else if (speed == SPEED_25MM_S) {
            speed = SPEED_50MM_S;
        }
        // Only timing values depend on speed, so the amplitudes are left as they are.
        updateTimings();
    }


    /**
     * 减小速度
     */
    public final void decreaseSpeed() {
        if (speed == SPEED_50MM_S) {
            speed = SPEED_25MM_S;
        } else if (speed == SPEED_25MM_S) {
            speed = SPEED_12_5MM_S;
        }
        updateTimings();
    }

    /**
     * The inverse of getPixelsPerSample.
     */
    public final float getSampleDensity() {
        return sampleDensity;
    }


}
