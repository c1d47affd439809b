package com.lanlelor.harpsealkids.entities;

/**
 * One song of a CD: its name, thumbnail and the VCOP file id of its video.
 */
public class SongObject {
    private String name;
    private String image;
    private String fileId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
