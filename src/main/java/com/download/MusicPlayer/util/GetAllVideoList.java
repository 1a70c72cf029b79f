package com.download.MusicPlayer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Finds the video files on external storage. */
public class GetAllVideoList {

    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "webm", "mkv", "avi", "mov", "flv");

    /** Every video file under that folder of external storage ("" is its root), as GetAllMusicList gives them. */
    public ArrayList<HashMap<String, String>> setHomeDir(String dir, Context context) {
        ArrayList<HashMap<String, String>> videos = new ArrayList<>();
        GetAllMusicList.scan(new File(Environment.getExternalStorageDirectory(), dir), VIDEO, videos);
        return videos;
    }
}
