/*
 * Robolectric tests of navigation. A launch that names a playlist puts the playlist screen over
 * the downloads screen, and the toolbar's navigation button removes it. Back then finishes the
 * activity, and both the sheet's back image and the home item collapse the add-songs sheet.
 */
package com.download.MusicPlayer.fragments;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app opens the playlist screen over the downloads screen, and goes back. */
public class PlaylistScreenTest extends ScreenTest {

    @Test
    public void opensPlaylistOverDownloadsAndGoesBack() {
        start("Audio", 7);
        assertSame(activity, MainActivity.context);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof DownlodingDownlodedListTest);
        assertTrue(fragments.get(1) instanceof PlayListSongsFragment);
        // The launch's playlist id lands in the screen's static field, which DownlodedAdapter's
        // remove control uses.
        assertEquals(7, PlayListSongsFragment.pId);
        assertEquals("Mix", ((Toolbar) view(R.id.toolbar)).getTitle());
        assertEquals("Add to list Mix", text(R.id.tv_lable));

        // The navigation button pops the playlist screen; the back stack is then empty, so
        // OnBackPress finishes the activity.
        find(view(R.id.toolbar), ImageButton.class).performClick();
        settle();
        assertNull(activity.findViewById(R.id.toolbar));
        assertFalse(activity.isFinishing());
        activity.OnBackPress();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sheetBackImageAndHomeCollapseTheSheet() {
        audio("MediaDownloader/a.mp3", "a", "x", "y", 1);
        start("Audio", 1);
        click(R.id.btn_add_songs);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, PlayListSongsFragment.behavior2.getState());
        click(R.id.im_back);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, PlayListSongsFragment.behavior2.getState());

        click(R.id.btn_add_songs);
        // Home, which MainActivity enables when a playlist is named, collapses the sheet instead
        // of leaving the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, PlayListSongsFragment.behavior2.getState());
    }
}
