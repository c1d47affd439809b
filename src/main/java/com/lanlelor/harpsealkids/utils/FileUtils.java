package com.lanlelor.harpsealkids.utils;

public class FileUtils {

    /**
     * The text after the last dot of the name, or "" when there is none.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
