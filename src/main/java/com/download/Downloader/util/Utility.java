package com.download.Downloader.util;

public class Utility {

    /** The file's extension, without its dot; "" when the name has none. */
    public static String musicFormat(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }
}
