/*
 * Wraps one public String, set by the constructor and writable afterward.
 */
package com.callavo.pigtv.event;

public class LiveNote {
	public String text;

	public LiveNote(String text){
		this.text = text;
	}
}
