/*
 * Holds a single private byte level, assigned once by the constructor.
 */
package com.callavo.pigtv.event;

public class GuardLevel {
	private byte level;

	public GuardLevel(byte level){
		this.level = level;
	}
}
