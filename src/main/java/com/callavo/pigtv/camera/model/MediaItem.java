/*
 * Holds one media file's path, title and time added, and decides equality by path alone.
 */
package com.callavo.pigtv.camera.model;

/**
 * 实体类，代表一个图片实体。
 */
public class MediaItem {
    // uri
    public String path;
    // title
    public String title;
    // time when item was added
    public long dateAdded;

    public MediaItem(String path, String title, long dateAdded){
        this.path = path;
        this.title = title;
        this.dateAdded = dateAdded;
    }

    @Override
    public boolean equals(Object object) {
        try {
            // Example: "IMG.JPG" and "img.jpg" are equal; an object of another type falls back to
            // identity.
            MediaItem other = (MediaItem) object;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(object);
    }
}
