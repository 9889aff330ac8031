package com.jaldero.monitor;

public final class DeviceInfo {
    String serialNumber;
    int timeoutMs;
    int retryCount;
    int bufferLimit;
    int headerLength;
    boolean micEnabled;
    boolean speakerEnabled;
    int chunkSize;
    boolean lineOutEnabled;
    boolean bluetoothEnabled;
    byte type;
    int[] snParts;
    static String[] snPrefixes;

    public DeviceInfo() {
        this.serialNumber = "";
        this.snParts = null;
        this.type = -1;
        this.bufferLimit = 200;
        this.timeoutMs = 2000;
        this.retryCount = 3;
        this.chunkSize = 200;
        this.headerLength = 12;
        this.micEnabled = false;
        this.speakerEnabled = false;
        this.lineOutEnabled = false;
        this.bluetoothEnabled = false;
    }

    /**
     * Valid only after both setType (not -1) and a non-empty serial; reset makes it invalid again.
     */
    public final synchronized boolean isValid() {
        return this.type != -1 && !this.serialNumber.equals("");
    }

    public final int getBufferLimit() {
        return this.bufferLimit;
    }

    public final int getChunkSize() {
        return this.chunkSize;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    // Left-pads the number with zeros to the given width; returns "" if it does not fit.
    private static String padNumber(int n, int width) {
        String s = String.valueOf(n);
        int len = s.length();
        // Example: padNumber(7, 3) gives "007"; padNumber(1234, 3) gives "", which shortens the
        // serial.
        if (len > width) {
            return "";
        }
        char[] buf = new char[width];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = '0';
        }
        for (int i = 0; i < len; i++) {
            buf[(width - 1) - i] = s.charAt((len - 1) - i);
        }
        return new String(buf);
    }
    /**
     * parts needs at least four entries. Example: {1, 2, 3, 45} with no prefixes gives "001" +
     * "02" + "03" + "00045" = "001020300045".
     */
    public final synchronized void setSnParts(int[] parts) {
        if (parts == null) {
            return;
        }
        int a = parts[0];
        int b = parts[1];
        int c = parts[2];
        int d = parts[3];
        StringBuffer sb = new StringBuffer();
        if (snPrefixes != null) {
            // With prefixes set, the first part is an index into snPrefixes, so it must be within
            // that array.
            sb.append(snPrefixes[a]);
        } else {
            sb.append(padNumber(a, 3));
        }
        sb.append(padNumber(b, 2));
        sb.append(padNumber(c, 2));
        sb.append(padNumber(d, 5));
        this.serialNumber = sb.toString();
        // Keeps the caller's array, so later changes to it show in snParts but not in
        // serialNumber.
        this.snParts = parts;
    }

    public final synchronized void setSerialNumber(String sn) {
        if (sn == null) {
            return;
        }
        this.serialNumber = sn;
    }

    public final synchronized void setType(int t) {
        // Values outside -128..127 wrap; setType(255) stores -1, which isValid treats as unset.
        this.type = (byte) t;
        switch (t) {
            case 1:
                // Only type 1 sets micEnabled; other types leave it as it was.
                this.micEnabled = true;
                return;
            default:
                return;
        }
    }
    @Override
    public final String toString() {
        return new StringBuilder("DeviceInfo --   sn:").append(this.serialNumber == null ? "" : this.serialNumber).append(",type:").append(this.type).toString();
    }
    /**
     * timeoutMs and snParts keep their current values.
     */
    public final synchronized void reset() {
        this.serialNumber = "";
        this.type = -1;
        this.bufferLimit = 200;
        this.retryCount = 3;
        this.chunkSize = 200;
        this.headerLength = 12;
        this.micEnabled = false;
        this.speakerEnabled = false;
        this.lineOutEnabled = false;
        this.bluetoothEnabled = false;
    }
}
