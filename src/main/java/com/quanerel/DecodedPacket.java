/*
 * Declares a packet abstraction whose single member returns an integer type code.
 */
package com.quanerel;

public interface DecodedPacket {

	int getType();

}
