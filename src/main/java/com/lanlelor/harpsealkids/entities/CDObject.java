package com.lanlelor.harpsealkids.entities;

/**
 * One CD of the list from /api/index.
 */
public class CDObject {
    private int id;
    private String name;
    private String coverImage;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
