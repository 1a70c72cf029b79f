/*
 * Binds each file offered for a playlist to a row with its title, thumbnail and checkbox, and
 * reports taps through ItemListener. At bind time the checkbox takes the task's selected flag and
 * carries the task as its tag, so a listener can reach the task from the box alone.
 * DownlodedAdapter reuses showThumbnail for its own rows.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.fvd.Models.DownloadTask;
import com.download.fvd.activity.R;

import java.util.ArrayList;

/** The rows of the "add songs" sheet: one per file that may join the playlist. */
public class BttomSheetAudioAdapter extends RecyclerView.Adapter<BttomSheetAudioAdapter.ViewHolder> {

    public interface ItemListener {
        /** Called with the row's box still showing its old state; the listener flips it. */
        void onItemClick(CheckBox checkBox, int pos);
    }

    private final Context context;
    /**
     * Held by reference: whatever the caller changes in this list shows on the next bind.
     */
    private final ArrayList<DownloadTask> songs;
    private final ItemListener listener;

    public BttomSheetAudioAdapter(Context context, ArrayList<DownloadTask> songs, ItemListener listener, int type) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    /** The task's video_thumbnail, else its thumbnail bytes, else the placeholder. */
    static void showThumbnail(ImageView view, DownloadTask task) {
        // A stored bitmap wins over raw bytes, so a task with both shows video_thumbnail; the
        // bytes are decoded again on every bind.
        if (task.getVideo_thumbnail() != null) {
            view.setImageBitmap(task.getVideo_thumbnail());
        } else if (task.getThumbnail() != null) {
            view.setImageBitmap(BitmapFactory.decodeByteArray(task.getThumbnail(), 0, task.getThumbnail().length));
        } else {
            view.setImageResource(R.drawable.ic_thumbnail);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_sheet_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DownloadTask task = songs.get(position);
        holder.title.setText(task.getTitle());
        showThumbnail(holder.thumbnail, task);
        // Recycled rows would otherwise keep the check state of the row they last showed, so each
        // bind sets the box from the task.
        holder.checkBox.setChecked(task.isSelected());
        holder.checkBox.setTag(task);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after rows above are inserted or removed; while the row is being removed
                // it can be NO_POSITION (-1).
                listener.onItemClick(holder.checkBox, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            title = view.findViewById(R.id.tv_title);
            checkBox = view.findViewById(R.id.cb_select);
        }
    }
}
