package com.download.fvd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.download.MusicPlayer.fragments.PlayListSongsFragment;

/**
 * The launcher: shows the downloads screen and, when its intent names a playlist (extras
 * "pName", "pType" and "pId"), opens that playlist's screen over it.
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new DownlodingDownlodedListTest()).commit();
        if (getIntent().hasExtra("pName")) {
            Fragment playlist = new PlayListSongsFragment();
            playlist.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, playlist).addToBackStack(null).commit();
            // The playlist screen collapses its sheet on the action bar's home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Leaves the screen on top: the playlist screen, else the app. */
    public void OnBackPress() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
