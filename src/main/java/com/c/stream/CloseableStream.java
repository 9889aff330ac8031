/*
 * Marker type for the stream codecs; it adds nothing to Closeable.
 */
package com.c.stream;

import java.io.Closeable;

public interface CloseableStream extends Closeable {
}
