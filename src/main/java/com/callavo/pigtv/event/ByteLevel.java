/*
 * Wraps one byte level value that only the constructor sets.
 */
package com.callavo.pigtv.event;

public class ByteLevel {
	private byte level;

	public ByteLevel(byte level){
		this.level = level;
	}
}
