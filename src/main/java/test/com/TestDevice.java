/*
 * Keeps a lazily created shared instance with a sample rate, 500 by default, and a sample count,
 * both settable. The static convertValue hands sample counts to EcgManager.samplesToMs.
 */
package test.com;

/** sample clock of the collected ECG: converts sample counts to milliseconds */
public final class TestDevice {
    static TestDevice instance = null;
    int sampleRate = 500;
    long sampleCount = 0;

    public static TestDevice getInstance() {
        if (instance == null) {
            instance = new TestDevice();
        }
        return instance;
    }

    public final void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public final void setSampleCount(long sampleCount) {
        this.sampleCount = sampleCount;
    }

    /**
     * Because it is static, convertValue ignores the instance's sampleRate field and uses only the
     * rate passed in.
     */
    public static int convertValue(short samples, int sampleRate) {
        return EcgManager.samplesToMs(samples, sampleRate);
    }
}
