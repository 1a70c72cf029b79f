package com.download.MusicPlayer.adapters;

import android.content.Context;

import com.download.fvd.Models.DownloadTask;
import com.download.fvd.activity.R;

import java.util.List;

/** The playlist's video rows: thumbnail, title and duration, with a remove control on the playlist screen. */
public class VideoDownlodedAdapter extends DownlodedAdapter {

    public interface DelItemListener extends DownlodedAdapter.DelItemListener {
    }

    public VideoDownlodedAdapter(Context context, List<DownloadTask> songs, boolean b, DelItemListener listener, int type) {
        super(context, songs, b, listener, type);
    }

    @Override
    int rowLayout() {
        return R.layout.row_playlist_video;
    }
}
