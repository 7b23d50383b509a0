package com.prinelio.base_code.bean;

/**
 * Answer of an upload: pic for an image, file for any other file.
 */
public class PicUploadBean {

    private String pic;
    private String file;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
