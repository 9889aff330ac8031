/*
 * Builds framed messages: each helper picks a type byte and a payload and passes them to
 * buildFrame, which adds the start byte, the length and an additive checksum. Type 64 is built
 * twice, with payload 0 and with payload 1, so the payload byte alone distinguishes those two
 * frames.
 */
package com.dallatec.codec;

public final class PacketBuilder {
   private static final byte TYPE_0 = 0;
   private static final byte TYPE_1 = 1;
   private static final byte TYPE_64 = 64;
   private static final byte TYPE_65 = 65;
   private static final byte TYPE_66 = 66;
   private static final byte TYPE_67 = 67;
   private static final byte TYPE_68 = 68;
   private static final byte TYPE_69 = 69;
   private static final byte TYPE_70 = 70;
   private static final byte TYPE_71 = 71;
   private static final byte TYPE_72 = 72;
   private static final byte TYPE_73 = 73;

   private static byte[] buildFlagFrame(boolean enabled) {
      byte[] payload = new byte[]{(byte)(enabled?1:0)};
      return buildFrame((byte)73, payload);
   }

   /**
    * Packs three switches into bits 0 to 2 and sets bit 3 only for a rate of exactly 500; the
    * second payload byte stays zero. Example: true, false, true, 500 gives 1|4|8 = 13.
    */
   private static byte[] buildModeFrame(boolean bit0, boolean bit1, boolean bit2, int sampleRate) {
      byte mode = (byte)(bit0?1:0);
      if(bit1) {
         mode = (byte)(mode | 2);
      }

      if(bit2) {
         mode = (byte)(mode | 4);
      }

      if(sampleRate == 500) {
         mode = (byte)(mode | 8);
      }

      byte[] payload = new byte[2];
      payload[0] = mode;
      return buildFrame((byte)66, payload);
   }

   private static byte[] buildDataFrame(byte[] data) {
      // Accepts 1 to 16 bytes; null, empty or longer input returns null instead of a frame.
      if(data == null) {
         return null;
      } else if(data.length > 0 && data.length <= 16) {
         return buildFrame((byte)65, data);
      } else {
         return null;
      }
   }

   public static byte[] buildPingFrame() {
      return buildFrame((byte)69, new byte[1]);
   }

   private static byte[] buildPayloadFrame(byte[] data) {
      return buildFrame((byte)70, data);
   }

   private static byte[] buildInitFrame() {
      return buildFrame((byte)64, new byte[1]);
   }

   private static byte[] buildResetFrame() {
      return buildFrame((byte)64, new byte[]{1});
   }

   private static byte[] buildFrameType71() {
      return buildFrame((byte)71, new byte[1]);
   }

   private static byte[] buildFrameType72() {
      return buildFrame((byte)72, new byte[1]);
   }

   // Frame layout: 0xFF, length, type, payload, checksum; a checksum of 0xFF is sent as 0xFE.
   public static byte[] buildFrame(byte type, byte[] payload) {
      int length = payload.length + 4;
      byte[] frame = new byte[length];
      byte checksum = 0;
      frame[0] = -1;
      // The length byte counts the type, the payload and the checksum, which is payload length +
      // 2.
      frame[1] = (byte)(length - 2);
      frame[2] = type;

      for(int i = 0; i < payload.length; ++i) {
         frame[i + 3] = payload[i];
      }

      // Sums positions 1 through length-2, wrapping mod 256. Example: type 67 with payload {0}
      // gives 0xFF, 3, 67, 0 and checksum 3+67+0 = 70.
      for(int i = 1; i < length - 1; ++i) {
         checksum = (byte)(checksum + (frame[i] & 255));
      }

      // The substitution keeps the last byte from equalling the 0xFF start byte.
      if(checksum == -1) {
         frame[length - 1] = -2;
      } else {
         frame[length - 1] = checksum;
      }

      return frame;
   }

   public static byte[] buildStatusRequest() {
      return buildFrame((byte)67, new byte[1]);
   }

   private static byte[] buildFrame6(byte first, byte second, byte third, byte fourth, byte fifth, byte sixth) {
      return buildFrame((byte)68, new byte[]{first, second, third, fourth, fifth, sixth});
   }
}
