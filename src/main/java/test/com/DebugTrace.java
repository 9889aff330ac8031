/*
 * Static counters are raised by onFileCreated and onAnalysisWritten; calling finish on the lazily
 * created instance resets both to zero.
 */
package test.com;

/** counts the record files and analysis packets written while recording */
public final class DebugTrace {
    /**
     * Created on the first getInstance call. The counters are static, so every instance shares
     * them.
     */
    static DebugTrace instance = null;
    static int fileCount = 0;
    static int analysisCount = 0;

    public static DebugTrace getInstance() {
        if (instance == null) {
            instance = new DebugTrace();
        }
        return instance;
    }

    public static void onFileCreated() {
        fileCount++;
    }

    public static void onAnalysisWritten() {
        analysisCount++;
    }

    public final void finish() {
        fileCount = 0;
        analysisCount = 0;
    }
}
