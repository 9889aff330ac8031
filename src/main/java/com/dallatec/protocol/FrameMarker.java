package com.dallatec.protocol;

/**Marker interface without methods or fields.
 */
public interface FrameMarker {
}
