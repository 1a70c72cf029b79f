/*
 * Robolectric tests of which files the add-songs sheet offers, and in what order. Each test seeds
 * media-store rows and files through ScreenTest helpers, opens the playlist screen and reads the
 * sheet's rows. They cover audio ordering, the app's own folder, a missing read permission, an
 * empty library and removed storage.
 */
package com.download.MusicPlayer.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.download.MusicPlayer.adapters.VideoDownlodedAdapter;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "add songs" sheet offers the app's media from the media store and its own folder. */
public class CandidatesTest extends ScreenTest {

    /**
     * The app's own folder under external storage. Files here are offered after the media-store
     * rows, with details read through MediaMetadataRetriever.
     */
    private static final String OWN = "Android/data/com.download.fvd.activity/files/";

    @Test
    public void offersMusicByArtistAlbumTitleThenTheAppsOwnFiles() {
        // Expected order: artist a or A first ignoring case, then album x before y, then title t0
        // before T3 ignoring case, then artist b; that gives t0, T3, t2, t1.
        audio("MediaDownloader/1.mp3", "t1", "b", "x", 1);
        audio("MediaDownloader/sub/2.mp3", "t2", "A", "y", 1);
        audio("MediaDownloader/3.mp3", "T3", "a", "x", 1);
        audio("MediaDownloader/4.mp3", "t0", "a", "x", 1);
        // ring, whose last argument is 0, and elsewhere, which is outside MediaDownloader, are
        // both absent from the titles asserted below.
        audio("MediaDownloader/ring.mp3", "ring", "a", "a", 0);
        audio("Music/elsewhere.mp3", "elsewhere", "a", "a", 1);
        String own = file(OWN + "own song.mp3").getAbsolutePath();
        // The own file is given only an artist and a duration, so the album check below shows the
        // fallback "Unknown".
        ShadowMediaMetadataRetriever.addMetadata(own, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Singer");
        ShadowMediaMetadataRetriever.addMetadata(own, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        assertEquals(4, firstSheetAdapter("Audio").getItemCount());
        // The downloads sheet is expanded first, so the next click can show that opening the
        // add-songs sheet collapses it.
        DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        settle();

        click(R.id.btn_add_songs);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, DownlodingDownlodedListTest.behavior.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, PlayListSongsFragment.behavior2.getState());
        // The own file's title is its name without the extension, and it comes after every
        // media-store row.
        assertEquals(List.of("t0", "T3", "t2", "t1", "own song"), titles(R.id.audio_recyclerview));
        DownloadTask ownTask = candidate(4);
        assertEquals("Singer", ownTask.getArtist());
        assertEquals("Unknown", ownTask.getAlbum());
        assertEquals(5000, ownTask.getDuration());
        assertEquals(own, ownTask.getFilePath());

        // A second tap on the same button collapses the add-songs sheet again.
        click(R.id.btn_add_songs);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, PlayListSongsFragment.behavior2.getState());
    }

    @Test
    public void withoutCandidatesAddSongsOnlyWarns() {
        start("Audio", 1);
        click(R.id.btn_add_songs);
        // With no candidates the button only shows this toast, and the sheet stays collapsed.
        assertEquals("No music found", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, PlayListSongsFragment.behavior2.getState());
    }

    @Test
    public void withoutReadPermissionShowsEmptyAndOffersNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        audio("MediaDownloader/a.mp3", "a", "A", "x", 1);
        start("Audio", 1);
        assertEquals(View.VISIBLE, view(R.id.no_downlloaded_video).getVisibility());
        click(R.id.btn_add_songs);
        // Unlike the empty-library case, a denied permission produces no toast, and the sheet
        // still stays collapsed.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, PlayListSongsFragment.behavior2.getState());
    }

    /**
     * Adds a row to the media store's video table with the file's absolute path, a title and a
     * duration of 1000 ms.
     */
    private static void video(String path, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file(path).getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DURATION, 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void offersVideosNewestFirstAndTheAppsOwnOnlyWithStorageMounted() {
        // Inserted in the order a, x, b, c. The sheet offers them newest first as c, b, a, and
        // leaves out the file under Movies.
        video("FvdTube/a.mp4", "a");
        video("Movies/x.mp4", "x");
        video("FvdTube/b.mp4", "b");
        video("FvdTube/c.mp4", "c");
        Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // A 4x3 frame registered for the own clip becomes its video_thumbnail, which the width
        // check below confirms.
        ShadowMediaMetadataRetriever.addFrame(file(OWN + "clip.mp4").getAbsolutePath(), 1, frame);
        assertEquals(3, firstSheetAdapter("Video").getItemCount());
        assertTrue(((RecyclerView) view(R.id.downloadedListView)).getAdapter() instanceof VideoDownlodedAdapter);
        assertEquals(List.of("c", "b", "a", "clip"), titles(R.id.audio_recyclerview));
        assertEquals(4, candidate(3).getVideo_thumbnail().getWidth());

        // With storage reported as removed, a fresh start drops the own-folder clip but keeps the
        // media-store rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start("Video", 1);
        assertEquals(List.of("c", "b", "a"), titles(R.id.audio_recyclerview));
    }
}
