package com.c.file.ecg;

/** signal decode */
public final class PacketCodec {
    
  /** magic packets synchronisation */
  public static final byte[]
  syncMarker = {(byte)0xFF,(byte)0xFF};
  
  /** split a 30-bit int into two 15-bit parts
   * @param i int
   * @return 2 shorts */
  public static short[] 
  splitInt(int i) {
    // Example: 40000 gives hi 1 and low 7232 (1 * 32768 + 7232). Bits above 30 are dropped.
    int h = (i >> 15) & 32_767;
    int l = i & 32_767;
    short hi = (short)h;
    short low = (short)l;
    short[] bytes = { hi, low };
    return bytes;
  }

  /** join high-low to int
   * @param hi int
   * @param lo int
   * @return 30-bit integer */
  public static int 
  joinShorts(short hi, short lo) {
    // The reverse of splitInt for values that fit in 30 bits.
    int h = ((int)hi & 0x00007FFF) << 15;
    int l = (int)lo & 0x00007FFF;
    int result = h | l;
    return result;
  }

  /** sign-extend a 30-bit value
   * @param i value
   * @return signed value */
  public static int 
  signExtend30(int i) {
    // Bit 29 is the sign; e.g. 0x3FFFFFFF yields -1.
    int value = i & (0x3FFFFFFF);
    int sign = value & 0x20000000;
    if (sign == 0x20000000) {
      int reverted = value - 1;
      int inverted = ~reverted;
      int negative = inverted & (0x1FFFFFFF);
      return -negative;
    } else {
      return value;
    }
  }
  
}
