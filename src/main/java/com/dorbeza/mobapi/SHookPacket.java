/*
 * Declares an empty class that has only a no-argument constructor and no state.
 */
package com.dorbeza.mobapi;

class SHookPacket {
	public SHookPacket() {
	}
}
