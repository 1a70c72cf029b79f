/*
 * Checks the playlist screen's two lists with the ScreenTest helpers: on the "add songs" sheet,
 * row taps and the select-all box change which candidates are checked and the "N selected"
 * counter; on the playlist, a search query filters titles and a row's remove control deletes the
 * entry. Each test seeds data, starts the screen and settles after every action.
 */
package com.download.MusicPlayer.fragments;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;

import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** Selecting candidates, searching the playlist, removing from it. */
public class RowsTest extends ScreenTest {

    /**
     * Reads the select checkbox of each laid-out candidate row, in row order, so a test can
     * compare the whole selection at once.
     */
    private boolean[] checked() {
        List<View> rows = rows(view(R.id.audio_recyclerview));
        boolean[] checked = new boolean[rows.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = ((CheckBox) rows.get(i).findViewById(R.id.cb_select)).isChecked();
        }
        return checked;
    }

    @Test
    public void tappingRowsTogglesThemAndTheCounterAndSelectAllFollows() {
        openSheetWithTwoCandidates(1);
        tapCandidate(0);
        tapCandidate(1);
        // Both candidates are now tapped, so the counter reads 2 and the select-all box turns on
        // without being clicked.
        assertEquals("2 selected", text(R.id.tv_total_songs_size));
        assertTrue(((CheckBox) view(R.id.cb_all)).isChecked());
        tapCandidate(0);
        assertEquals("1 selected", text(R.id.tv_total_songs_size));
        // Tapping row 0 again clears only that row, and select-all drops back off.
        assertArrayEquals(new boolean[]{false, true}, checked());
        assertFalse(((CheckBox) view(R.id.cb_all)).isChecked());
    }

    @Test
    public void selectAllSelectsEveryCandidateThenClearsThem() {
        openSheetWithTwoCandidates(1);
        click(R.id.cb_all);
        assertEquals("2 selected", text(R.id.tv_total_songs_size));
        assertArrayEquals(new boolean[]{true, true}, checked());
        click(R.id.cb_all);
        assertEquals("0 selected", text(R.id.tv_total_songs_size));
        assertArrayEquals(new boolean[]{false, false}, checked());
    }

    @Test
    public void searchNarrowsThePlaylistByTitleIgnoringCase() {
        save(2, "Alpha Song");
        save(2, "beta song");
        save(2, "Gamma");
        start("Audio", 2);
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // "SONG" should match "Alpha Song" and "beta song" whatever their case, but not "Gamma".
        search.setQuery("SONG", false);
        settle();
        assertEquals(List.of("Alpha Song", "beta song"), titles(R.id.downloadedListView));

        search.setQuery("zzz", false);
        settle();
        assertEquals(View.VISIBLE, view(R.id.no_downlloaded_video).getVisibility());
        assertEquals("No search result", text(R.id.no_downlloaded_video));
    }

    @Test
    public void removeTakesTheEntryOutOfThePlaylist() {
        save(2, "one");
        save(2, "two");
        start("Audio", 2);
        // Removes the first row, "one".
        rows(view(R.id.downloadedListView)).get(0).findViewById(R.id.tv_remove).performClick();
        settle();
        assertEquals(List.of("two"), titles(R.id.downloadedListView));
        // The store for playlist 2 also holds one entry, so the removal is persisted and not only
        // hidden from the list.
        assertEquals(1, DownloadTaskManager.getInstance(activity).getAllSongsForPlayList(2).size());
    }
}
