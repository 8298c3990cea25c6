/*
 * One album photo. Its ids, file name and two URLs are serialized, while a bitmap lives only in
 * memory. The one-argument constructor uses the same URL for the photo and its thumbnail.
 */
package com.callavo.pigtv.bean;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * 相册中的一张照片; bmp 只在本地预览时使用, 不参与序列化
 */
public class PhotoAlbum implements Serializable {
    /**
     * A fixed serial version, so stored objects still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private long uid;
    /**
     * Can be set but has no getter.
     */
    private String fileName;
    private String photoUrl;
    private String photoThumbUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    /**
     * transient: Java serialization skips it, so a deserialized photo has a null bitmap.
     */
    private transient Bitmap bmp;

    public PhotoAlbum() {
    }

    public PhotoAlbum(String photoUrl) {
        this.photoUrl = photoUrl;
        this.photoThumbUrl = photoUrl;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }
}
