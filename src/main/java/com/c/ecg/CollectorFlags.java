/*
 * Describes capability flags per device kind. Each DeviceKind constant builds one CollectorFlags
 * holding its code and its aux and temp flags; the constructor sets the remaining flags to false.
 */
package com.c.ecg;

public final class CollectorFlags {
	public enum DeviceKind {
		A04((byte) 0, false, true),
		A05((byte) 1, true, true),
		USB((byte) 2, false, false);

		final CollectorFlags flags;

		DeviceKind(byte code, boolean aux, boolean temp) {
			this.flags = new CollectorFlags(code, aux, temp);
		}
	}

	public boolean aux = false;
	public boolean temp = true;
	public byte code = -1;
	public boolean valid = false;
	public boolean locked = false;
	public boolean paired = false;
	public boolean inverted = false;

	CollectorFlags(byte code, boolean isAux, boolean isTemp) {
		this.code = code;
		this.aux = isAux;
		this.temp = isTemp;
		this.valid = false;
		this.locked = false;
		this.paired = false;
		this.inverted = false;
	}
}
