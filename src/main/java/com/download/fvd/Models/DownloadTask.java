/*
 * Holds the details of one media file, filled either from the playlist table or from the files
 * offered to a playlist. DownloadTaskManager stores only the title, file name, album, artist,
 * duration and file path. The thumbnails and the selected flag exist only in memory for the rows.
 * albumArtUri and videoId are set here but have no getter.
 */
package com.download.fvd.Models;

import android.graphics.Bitmap;
import android.net.Uri;

/** One playlist entry, or one file offered for a playlist. */
public class DownloadTask {

    private String title;
    private String fileName;
    private String album;
    private String artist;
    /**
     * In milliseconds; DownlodedAdapter divides by 1000 to show m:ss.
     */
    private long duration;
    private Uri albumArtUri;
    /**
     * Identifies the entry within a playlist: both the table's unique pair and
     * removeSongFromPlayList match on it.
     */
    private String filePath;
    /**
     * showThumbnail uses this decoded image before it tries the thumbnail bytes.
     */
    private Bitmap video_thumbnail;
    private String videoId;
    private byte[] thumbnail;
    /**
     * Drives the checkbox in the add-songs rows; it is never written to the database.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAlbumArtUri(Uri albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bitmap getVideo_thumbnail() {
        return video_thumbnail;
    }

    public void setVideo_thumbnail(Bitmap video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
