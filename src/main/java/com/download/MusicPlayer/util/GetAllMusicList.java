package com.download.MusicPlayer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Finds the audio files on external storage. */
public class GetAllMusicList {

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "opus", "amr", "wma");

    /** Every audio file on external storage: "songTitle", its name without extension, and "songPath". */
    public ArrayList<HashMap<String, String>> getAllSonglist(String caller, Context context) {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), AUDIO, songs);
        return songs;
    }

    /** Adds each file below dir whose extension is one of extensions, ignoring case. */
    static void scan(File dir, List<String> extensions, ArrayList<HashMap<String, String>> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                scan(file, extensions, found);
            } else if (dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase())) {
                HashMap<String, String> song = new HashMap<>();
                song.put("songTitle", name.substring(0, dot));
                song.put("songPath", file.getAbsolutePath());
                found.add(song);
            }
        }
    }
}
