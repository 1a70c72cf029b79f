/*
 * Robolectric tests of the playlist's stored data: saving selected candidates, refusing
 * duplicates, listing only the open playlist's entries whose file exists, and matching stored
 * images to candidates. Results are checked on screen and through DownloadTaskManager, whose table
 * rejects a second row for the same playlist and file path.
 */
package com.download.MusicPlayer.fragments;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.MusicPlayer.adapters.DownlodedAdapter;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.R;
import com.download.fvd.sharedpref.Sharepref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The playlist lists its saved entries, and Save adds the selected candidates once. */
public class PlaylistDataTest extends ScreenTest {

    /**
     * Uses the same singleton as the screen, so reads here see the screen's writes.
     */
    private static DownloadTaskManager manager() {
        return DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesSelectedCandidatesInOrderAndOnlyOnce() {
        // Opens playlist 3 with candidates a and b; each tap below selects one of them.
        openSheetWithTwoCandidates(3);
        tapCandidate(0);
        tapCandidate(1);
        click(R.id.btn_save);
        // The toast counts the rows actually added. Saving also collapses the sheet, sets the
        // tooltip preference and clears every checkbox.
        assertEquals("2 added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, PlayListSongsFragment.behavior2.getState());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(Sharepref.TOOLTIP_CREATE_PLAYLIST_BTN, false));
        assertEquals(Arrays.asList("a", "b"), titles(R.id.downloadedListView));
        assertTrue(((RecyclerView) view(R.id.downloadedListView)).getAdapter() instanceof DownlodedAdapter);
        assertEquals(View.GONE, view(R.id.no_downlloaded_video).getVisibility());
        // Selections are reset after saving, so a reopened sheet starts with nothing checked.
        for (View row : rows(view(R.id.audio_recyclerview))) {
            assertFalse(((CheckBox) row.findViewById(R.id.cb_select)).isChecked());
        }

        click(R.id.btn_add_songs);
        tapCandidate(0);
        click(R.id.btn_save);
        // A file the playlist already holds adds no row: the insert returns -1, and the toast
        // reports it.
        assertEquals("Already in the playlist", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_add_songs);
        // Selecting all when both files are already saved still shows exactly one toast, not one
        // per row, and the table keeps its two rows.
        click(R.id.cb_all);
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btn_save);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Already in the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(2, manager().getAllSongsForPlayList(3).size());
    }

    @Test
    public void saveWithNothingSelectedOnlyWarns() {
        audio("MediaDownloader/a.mp3", "a", "A", "x", 1);
        start("Audio", 3);
        click(R.id.btn_add_songs);
        click(R.id.btn_save);
        // With nothing selected, saving only warns, and playlist 3 stays empty in the database.
        assertEquals("No song selected", ShadowToast.getTextOfLatestToast());
        assertTrue(manager().getAllSongsForPlayList(3).isEmpty());
    }

    @Test
    public void listsOnlyThisPlaylistsEntriesWhoseFileExists() {
        save(4, "kept");
        save(4, "gone");
        // Deleting the saved entry's file hides that entry, and playlist 5's entry never shows
        // under playlist 4.
        assertTrue(new File(root, "Music/gone.mp3").delete());
        save(5, "other");
        start("Audio", 4);
        assertEquals(List.of("kept"), titles(R.id.downloadedListView));

        // A playlist with no entries shows the empty view.
        start("Audio", 6);
        assertEquals(View.VISIBLE, view(R.id.no_downlloaded_video).getVisibility());
    }

    @Test
    public void candidateShowsTheImageStoredForItsFileName() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        // The image is keyed "Dont Go.mp3" while the file is "Don't Go.MP3", yet the candidate
        // still gets it: the test fixes that match across the apostrophe and the case of the
        // extension.
        values.put(DownloadMissionSQLiteHelper.NAME, "Dont Go.mp3");
        values.put(DownloadMissionSQLiteHelper.IMAGE, png.toByteArray());
        new DownloadMissionSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(DownloadMissionSQLiteHelper.TABLE_AUDIO_IMAGE, null, values);
        audio("MediaDownloader/Don't Go.MP3", "Don't Go", "A", "x", 1);
        audio("MediaDownloader/plain.mp3", "plain", "B", "x", 1);
        start("Audio", 1);

        // The 3x2 PNG decodes back to width 3, and the row shows that very bitmap because
        // showThumbnail prefers video_thumbnail.
        DownloadTask withImage = candidate(0);
        assertEquals(3, withImage.getVideo_thumbnail().getWidth());
        ImageView thumbnail = rows(view(R.id.audio_recyclerview)).get(0).findViewById(R.id.iv_thumbnail);
        assertSame(withImage.getVideo_thumbnail(), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        // A file with no stored image has no video_thumbnail, so showThumbnail falls back for it.
        assertNull(candidate(1).getVideo_thumbnail());
    }
}
