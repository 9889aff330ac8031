/*
 * Declares an empty interface with no methods or constants.
 */
package com.dallatec.session;

public interface SessionMarker {
}
