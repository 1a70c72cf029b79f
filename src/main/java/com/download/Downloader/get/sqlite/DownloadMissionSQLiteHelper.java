/*
 * Keeps one SQLite file with two tables: images keyed by a name, and playlist entries keyed by
 * playlist and file path. DownloadTaskManager reads and writes the entries through this helper's
 * public column constants. getAudioImage reads a single image and then closes the helper's
 * database.
 */
package com.download.Downloader.get.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The app's database: the images kept for downloaded audio, and the playlists' entries. */
public class DownloadMissionSQLiteHelper extends SQLiteOpenHelper {

    /**
     * The name is the primary key, so a name holds at most one image; the image column holds
     * encoded bytes that BitmapFactory decodes.
     */
    public static final String TABLE_AUDIO_IMAGE = "audio_image";
    public static final String NAME = "name";
    public static final String IMAGE = "image";

    /**
     * _id autoincrements, so ordering by it gives insertion order. The pair (playlist_id,
     * file_path) is unique, so a file appears once per playlist but may appear in several
     * playlists.
     */
    public static final String TABLE_PLAYLIST_SONGS = "playlist_songs";
    public static final String ID = "_id";
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String TITLE = "title";
    public static final String FILE_NAME = "file_name";
    public static final String ALBUM = "album";
    public static final String ARTIST = "artist";
    public static final String DURATION = "duration";
    public static final String FILE_PATH = "file_path";

    private static final String DATABASE_NAME = "download_mission.db";
    private static final int DATABASE_VERSION = 1;

    public DownloadMissionSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing when its table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO_IMAGE + " (" + NAME + " TEXT PRIMARY KEY, "
                + IMAGE + " BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST_SONGS + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PLAYLIST_ID + " INTEGER, " + TITLE + " TEXT, " + FILE_NAME + " TEXT, " + ALBUM + " TEXT, "
                + ARTIST + " TEXT, " + DURATION + " INTEGER, " + FILE_PATH + " TEXT, "
                + "UNIQUE (" + PLAYLIST_ID + ", " + FILE_PATH + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The image stored for that name, or null. Closes the database: the screen opens a helper for each lookup. */
    public Bitmap getAudioImage(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE_AUDIO_IMAGE, new String[]{IMAGE}, NAME + " = ?",
                new String[]{name}, null, null, null);
        try {
            // An unknown name returns null, and the finally block still closes both the cursor and
            // the database.
            if (!cursor.moveToFirst()) {
                return null;
            }
            byte[] image = cursor.getBlob(0);
            // BitmapFactory also returns null when the bytes are not an image it can read.
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } finally {
            cursor.close();
            close();
        }
    }
}
