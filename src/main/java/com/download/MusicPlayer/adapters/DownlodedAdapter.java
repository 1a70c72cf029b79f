/*
 * Binds playlist entries to rows with the title, an m:ss duration and, where the layout has them,
 * the artist and thumbnail. The remove control deletes the entry from the playlist whose id the
 * playlist screen keeps in a static field, then calls the listener so the screen can reload.
 * VideoDownlodedAdapter changes only the row layout, through rowLayout.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.MusicPlayer.fragments.PlayListSongsFragment;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.R;

import java.util.List;

/** The playlist's audio rows: title, artist and duration, with a remove control on the playlist screen. */
public class DownlodedAdapter extends RecyclerView.Adapter<DownlodedAdapter.ViewHolder> {

    public interface DelItemListener {
        /** Called after a row's entry was removed from the playlist. */
        void onItemClick();
    }

    private final Context context;
    /**
     * Not final because setFilter swaps in another list; the adapter uses the last list it was
     * given, by reference.
     */
    private List<DownloadTask> songs;
    private final DelItemListener listener;

    public DownlodedAdapter(Context context, List<DownloadTask> songs, boolean b, DelItemListener listener, int type) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    /** Shows that list in place of the one given before. */
    public void setFilter(List<DownloadTask> list) {
        songs = list;
    }

    /**
     * VideoDownlodedAdapter overrides this. The ViewHolder looks up every view by id, and views
     * the layout lacks come back null, which is why onBindViewHolder checks artist and thumbnail
     * for null.
     */
    int rowLayout() {
        return R.layout.row_playlist_audio;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(rowLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DownloadTask task = songs.get(position);
        holder.title.setText(task.getTitle());
        // Duration is in milliseconds and integer division drops the remainder: 125999 ms gives
        // 125 s, shown as 2:05.
        long seconds = task.getDuration() / 1000;
        holder.duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        if (holder.artist != null) {
            holder.artist.setText(task.getArtist());
        }
        if (holder.thumbnail != null) {
            BttomSheetAudioAdapter.showThumbnail(holder.thumbnail, task);
        }
        // Visibility follows the playlist screen's static flag at bind time, so a later change to
        // the flag shows only on rows bound after it.
        holder.remove.setVisibility(PlayListSongsFragment.flagShowRemove ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by playlist id and file path and leaves this adapter's list untouched;
                // reloading the list is up to the listener.
                DownloadTaskManager.getInstance(context).removeSongFromPlayList(PlayListSongsFragment.pId, task);
                listener.onItemClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;
        final TextView duration;
        final ImageView thumbnail;
        final View remove;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            artist = view.findViewById(R.id.tv_artist);
            duration = view.findViewById(R.id.tv_duration);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            remove = view.findViewById(R.id.tv_remove);
        }
    }
}
