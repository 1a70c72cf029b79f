/*
 * Shares one DownloadMissionSQLiteHelper per application context and converts DownloadTask objects
 * to and from rows of the playlist table. Adding relies on the table's unique (playlist, file
 * path) pair to skip duplicates. Reading returns entries in _id order, and removing matches on the
 * same pair. Every call opens the database through the helper, and nothing here closes it.
 */
package com.download.fvd.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

import static com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper.*;

/** Keeps the playlists' entries in the app's database. */
public class DownloadTaskManager {

    /**
     * getInstance replaces this whenever the caller's application context differs from the one it
     * was built with.
     */
    private static DownloadTaskManager instance;

    private final Context context;
    private final DownloadMissionSQLiteHelper helper;

    private DownloadTaskManager(Context context) {
        this.context = context;
        helper = new DownloadMissionSQLiteHelper(context);
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        // The manager and its helper keep the application context, not the activity or fragment
        // that asked.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadTaskManager(app);
        }
        return instance;
    }

    /** The new entry's row id, or -1 when playlist pId holds that file already. */
    public long addSOngsintoPlayListSongs(int pId, DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(PLAYLIST_ID, pId);
        values.put(TITLE, task.getTitle());
        values.put(FILE_NAME, task.getFileName());
        values.put(ALBUM, task.getAlbum());
        values.put(ARTIST, task.getArtist());
        values.put(DURATION, task.getDuration());
        values.put(FILE_PATH, task.getFilePath());
        // CONFLICT_IGNORE turns the unique-pair violation into a no-op that returns -1 instead of
        // throwing: adding /x.mp3 to playlist 3 twice returns a row id the first time and -1 the
        // second.
        return helper.getWritableDatabase().insertWithOnConflict(TABLE_PLAYLIST_SONGS, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Playlist pId's entries, in the order they were added. */
    public List<DownloadTask> getAllSongsForPlayList(int pId) {
        List<DownloadTask> songs = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_PLAYLIST_SONGS,
                new String[]{TITLE, FILE_NAME, ALBUM, ARTIST, DURATION, FILE_PATH},
                PLAYLIST_ID + " = ?", new String[]{String.valueOf(pId)}, null, null, ID);
        try {
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setTitle(cursor.getString(0));
                task.setFileName(cursor.getString(1));
                task.setAlbum(cursor.getString(2));
                task.setArtist(cursor.getString(3));
                task.setDuration(cursor.getLong(4));
                task.setFilePath(cursor.getString(5));
                songs.add(task);
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    public void removeSongFromPlayList(int pId, DownloadTask task) {
        // Deletes every row with this pair; the unique constraint means there is at most one.
        helper.getWritableDatabase().delete(TABLE_PLAYLIST_SONGS, PLAYLIST_ID + " = ? AND " + FILE_PATH + " = ?",
                new String[]{String.valueOf(pId), task.getFilePath()});
    }
}
