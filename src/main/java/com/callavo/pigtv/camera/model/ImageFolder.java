/*
 * Groups the images of one folder with the folder's name, its path and a cover image.
 */
package com.callavo.pigtv.camera.model;

import java.util.List;

/**
 * 包含某个图片的文件夹信息的类。
 */
public class ImageFolder {
    // 图片文件夹的名字
    public String name;

    // 图片的文件夹路径
    public String path;

    // 封面
    public MediaItem cover;

    // 图片集合
    public List<MediaItem> images;

    @Override
    public boolean equals(Object object) {
        try {
            // Folders are equal when their paths match, ignoring case; an object of another type
            // falls back to identity.
            ImageFolder other = (ImageFolder) object;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(object);
    }
}
