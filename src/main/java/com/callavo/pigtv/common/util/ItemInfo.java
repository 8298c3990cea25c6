/*
 * Mutable package-private holder for a name, an int count, an int size and a long time, filled by
 * the constructor and changed through plain getters and setters.
 */
package com.callavo.pigtv.common.util;

class ItemInfo {

	String name;
	int count;
    int size;
	long time;

	public ItemInfo(String name, int count, int size, long time) {
		this.name = name;
		this.count = count;
		this.size = size;
		this.time = time;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
