/*
 * Shows the items saved in one playlist and lets the user add more files to it from a bottom
 * sheet. The playlist rows come from DownloadTaskManager for the playlist id in the arguments,
 * keeping only entries whose file exists, and are reloaded on the fragment's thread at start,
 * after each delete callback from the playlist adapters and, once the sheet has been opened, after
 * each sheet state change. Candidate files are gathered on worker threads, first from MediaStore
 * and then from a direct storage walk, into songsListCheckbox, and Handlers hand each finished
 * list back so the sheet's adapter is rebuilt. Checkbox taps and the select-all box keep
 * newSongsPlaylist in step with the selection, and the save button writes it into the playlist.
 * The sheet behavior, the playlist id and a display flag are static and so shared with other code.
 */
package com.download.MusicPlayer.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.util.Utility;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.adapters.BttomSheetAudioAdapter;
import com.download.MusicPlayer.adapters.DownlodedAdapter;
import com.download.MusicPlayer.adapters.VideoDownlodedAdapter;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.MusicPlayer.util.GetAllVideoList;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.R;
import com.download.fvd.sharedpref.Sharepref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for the search box, the sheet's checkbox rows and the delete callbacks
 * of both playlist adapters; onCreateView stores this in the three listener fields that are handed
 * to the adapters.
 */
public class PlayListSongsFragment extends Fragment implements SearchView.OnQueryTextListener, BttomSheetAudioAdapter.ItemListener,DownlodedAdapter.DelItemListener ,VideoDownlodedAdapter.DelItemListener {

    private View rootView;
    private TextView btn_add_songs, tvLable, tvTotalSongsSize;
    private Button btnSave;
    private ImageView imBack;
    private RecyclerView recyclerView;
    private RecyclerView rv;
    TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Rows shown in rv and searched by onQueryTextChange; it holds only entries whose file existed
     * when inisilizeComponent last ran.
     */
    private List<DownloadTask> songsList = new ArrayList<>();
    /**
     * Candidates listed in the bottom sheet. Worker threads assign it and handler callbacks read
     * it, hence volatile. It stays null until a scan starts, which is what makes the add button do
     * nothing before then.
     */
    private volatile ArrayList<DownloadTask> songsListCheckbox;
    private DownlodedAdapter playlistsongs;
    private VideoDownlodedAdapter playlistsongs_video;
    private BttomSheetAudioAdapter mAudioDownloadedAdapter;
    private CheckBox cbAll;
    /**
     * Static, so shared across instances: each playlist load sets it true and onDetach sets it
     * false.
     */
    public static boolean flagShowRemove;
    /**
     * Current selection in the sheet; the save button inserts each entry. Every select-all click
     * replaces it with a new list.
     */
    private ArrayList<DownloadTask> newSongsPlaylist;
    /**
     * Static; findViews overwrites it with the sheet of each newly inflated layout.
     */
    public static BottomSheetBehavior behavior2;
    private BttomSheetAudioAdapter.ItemListener itemListener;
    private DownlodedAdapter.DelItemListener delItemListener;
    private VideoDownlodedAdapter.DelItemListener videoDelItemListener;
    /**
     * Message codes for handler: this one marks the MediaStore video scan done, the next one the
     * storage walk done; they only need to differ.
     */
    private final int INTERNAL_SONGS_LOADED = 1;
    private final int EXTERNAL_SONGS_LOADED = 11;
    Context mContext;
    String pName;
    String pType;
    /**
     * Static; every onCreateView overwrites it, falling back to 0 when the argument is absent, and
     * both loading and saving read it.
     */
    public static int pId;
    /**
     * Mirrors whether every candidate is selected; the select-all listener uses it, not the box's
     * checked state, to choose between selecting all and clearing, and onItemClick recomputes it
     * after each tap.
     */
    boolean boolcheckall;
    Sharepref spre;

    GetAllVideoList getAllVideoList;
    /**
     * Each entry is a map keyed by songTitle and songPath, the same keys the music walk reads.
     */
    ArrayList<HashMap<String, String>> all_video_arraylist;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the framework to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playlistsongs, container, false);
        itemListener = this;
        delItemListener=this;
        videoDelItemListener=this;
        mContext = getContext();
        spre=new Sharepref(getActivity());
        // The arguments bundle must be present, and all three values must be read before
        // findViews, which puts pName into the toolbar title and the sheet label.
        pName = getArguments().getString("pName");
        pType = getArguments().getString("pType");
        pId = getArguments().getInt("pId", 0);
        findViews();
        // The playlist load is posted even without storage permission; only the candidate scan
        // below depends on it.
        inisilizeComponent();
        Utils utils = new Utils(mContext);
        if (utils.checkPermissionReadStorage()) {
            bindAddSongsPlayList();
        } else {
            // Without permission no scan starts, so songsListCheckbox stays null and the add
            // button below returns without action.
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        btn_add_songs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet held statically by DownlodingDownlodedListTest is collapsed before
                // this fragment's own sheet is toggled.
                if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                // Null means no scan has started yet; an empty list means scans ran and found
                // nothing, which gets the toast instead.
                if (songsListCheckbox == null) {
                    return;
                } else {
                    if (songsListCheckbox.size() != 0) {
                        setBottomSheetPlaylist();
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return rootView;
    }


    private void setBottomSheetPlaylist() {

        // Acts as a toggle: a collapsed sheet opens, and any other state, including dragging or
        // settling, collapses it.
        if (behavior2.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Replaces the callback from any earlier press. On every state change, intermediate ones
        // included, it reloads the playlist and clears the selection: setChecked(true) and
        // boolcheckall = true, then performClick toggles the box back to unchecked and runs the
        // cbAll listener, which takes its clearing branch, so every candidate is deselected,
        // newSongsPlaylist ends empty and boolcheckall ends false.
        behavior2.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                inisilizeComponent();
                cbAll.setChecked(true);
                boolcheckall = true;
                cbAll.performClick();
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

    }

    private void bindAddSongsPlayList() {

        final Handler audioHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (rv == null) {
                    return;
                }
                // A new adapter is built over whatever list songsListCheckbox now holds, because
                // listSongsExternal assigned a new list rather than adding to the one the previous
                // adapter held.
                mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext, songsListCheckbox, itemListener,2);
                recyclerView.setAdapter(mAudioDownloadedAdapter);
                mAudioDownloadedAdapter.notifyDataSetChanged();
                // The empty view follows the playlist rows in songsList, not the candidates.
                if (songsList.size() != 0) {
                    showList();
                } else {
                    showError(false);
                }
            }
        };

        final Handler internalSongsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (rv == null) {
                    return;
                }
                mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext, songsListCheckbox, itemListener,1);
                recyclerView.setAdapter(mAudioDownloadedAdapter);
                mAudioDownloadedAdapter.notifyDataSetChanged();
                // The second scan starts only after the MediaStore results are already on screen.
                // It fills a copy of songsListCheckbox that replaces it when done, so the list on
                // screen never changes, and audioHandler then rebuilds the adapter over the copy.
                new Thread(){
                    @Override
                    public void run() {
                        listSongsExternal();
                        audioHandler.sendEmptyMessage(0);
                    }
                }.start();

                if (songsList.size() != 0) {
                    showList();
                } else {
                    showError(false);
                }

            }
        };
        // Audio and video load through different chains. For audio, listSongs runs, then
        // internalSongsHandler, which starts listSongsExternal, then audioHandler. For video,
        // listSongsVideo posts to handler, which may start listVideosExternal, which posts back to
        // handler. The handlers are created here, on the thread running onCreateView, so their
        // callbacks touch views on that thread and not on the worker. songsList is replaced here
        // too, before the playlist load that inisilizeComponent posted to this thread fills it.
        songsList = new ArrayList<>();
        songsList.clear();
        new Thread() {
            @Override
            public void run() {
                // pType is compared ignoring case; a value that is neither Audio nor Video loads
                // no candidates and leaves songsListCheckbox null.
                if (pType.equalsIgnoreCase("Audio")) {
                    listSongs();
                    // Sent only after listSongs returns, so the handler sees the complete
                    // MediaStore list.
                    internalSongsHandler.sendEmptyMessage(0);
                } else if (pType.equalsIgnoreCase("Video")) {
                    listSongsVideo();
                }
            }
        }.start();

    }

    private void listSongs() {
        // With no context it returns before assigning songsListCheckbox; the caller still sends
        // its message.
        if (mContext == null) {
            return;
        }
        Runtime.getRuntime().gc();
        songsListCheckbox = new ArrayList<>();

        String[] projection = new String[]{

                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA
        };
        // Keeps rows MediaStore flags as music whose path lies under a folder named by the
        // app_name string at the root of external storage; the trailing /% also matches files in
        // nested folders.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " =1 AND _data like '"
                + Environment.getExternalStorageDirectory() + "/" + mContext.getResources().getString(com.evgenii.jsevaluator.R.string.app_name) + "/%'";
        // Sorted case-insensitively by artist, then album, then title, which is the order the
        // sheet shows.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "LOWER(" + MediaStore.Audio.AudioColumns.ARTIST + ") ASC" + ", "
                + "LOWER(" + MediaStore.Audio.AudioColumns.ALBUM + ") ASC" + ", "
                + "LOWER(" + MediaStore.Audio.AudioColumns.TITLE + ") ASC");
        if (cursor != null) {
            try {
                // No rows leaves the new list empty but non-null, so the add button shows the
                // no-music toast.
                if (cursor.moveToFirst()) {
                    int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                    int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int filePathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    DownloadTask downloadTask = null;

                    do {
                        downloadTask = new DownloadTask();
                        downloadTask.setTitle(cursor.getString(titleColumn));
                        // The title doubles as the file name, and getSongsImages builds its lookup
                        // key from it.
                        downloadTask.setFileName(cursor.getString(titleColumn));
                        downloadTask.setAlbum(cursor.getString(albumColumn));
                        downloadTask.setArtist(cursor.getString(artistColumn));
                        downloadTask.setDuration(cursor.getLong(durationColumn));
                        // The album id is appended as the last path segment of the albumart
                        // content URI.
                        downloadTask.setAlbumArtUri(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(albumIdColumn)));
                        downloadTask.setFilePath(cursor.getString(filePathColumn));
                        getSongsImages(downloadTask, cursor.getString(filePathColumn));
                        songsListCheckbox.add(downloadTask);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Runs even if a getter or the image lookup throws, so the cursor is closed on
                // every path out of the try.
                cursor.close();
            }
        }
    }

    private void inisilizeComponent() {
        if (mContext == null) {
            return;
        }
        // Created on the calling thread, so the adapter rebuild runs on that thread.
        final Handler playlistHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any pType other than Audio, compared ignoring case, gets the video adapter.
                if (pType.equalsIgnoreCase("Audio")) {
                    playlistsongs = new DownlodedAdapter(mContext, songsList, false,delItemListener,2);
                    rv.setAdapter(playlistsongs);
                    playlistsongs.notifyDataSetChanged();
                }else{
                    playlistsongs_video=new VideoDownlodedAdapter(mContext, songsList, false,videoDelItemListener,1);
                    rv.setAdapter(playlistsongs_video);
                    playlistsongs_video.notifyDataSetChanged();
                }

                if (songsList.size() != 0) {
                    showList();
                } else {
                    showError(false);
                }

            }
        };
        // A zero-delay post defers the database read to a later turn of the calling thread's
        // looper, after the current call, such as onCreateView, has returned and the views exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flagShowRemove = true;
                // Cleared and refilled in place; an entry whose file is gone is only left out of
                // this list, nothing is removed from the database here.
                songsList.clear();
                List<DownloadTask> tempList = DownloadTaskManager.getInstance(mContext).getAllSongsForPlayList(pId);
                for (int i = 0; i < tempList.size(); i++) {
                    DownloadTask task = tempList.get(i);
                    File file = new File(task.getFilePath());
                    if (file.exists()) {
                        songsList.add(task);
                    }
                }
                // The handler message is sent after the list is fully rebuilt, so the new adapter
                // sees the final rows.
                playlistHandler.sendEmptyMessage(0);
            }
        }, 0);

    }

    private void findViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(pName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity.context is static and may be null, in which case the back arrow
                // does nothing.
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        rv = rootView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyView = rootView.findViewById(R.id.no_downlloaded_video);
        btn_add_songs = rootView.findViewById(R.id.btn_add_songs);

        // The sheet view id comes from the play_widget library's resources, not this app's R.
        View bottomSheet = rootView.findViewById(com.cleveroad.play_widget.R.id.design_bottom_sheet);
        btnSave = rootView.findViewById(R.id.btn_save);
        tvLable = rootView.findViewById(R.id.tv_lable);
        tvLable.setText(getString(R.string.add_to_list) + " " + pName);
        cbAll = rootView.findViewById(R.id.cb_all);
        imBack = rootView.findViewById(R.id.im_back);
        tvTotalSongsSize = rootView.findViewById(R.id.tv_total_songs_size);

        behavior2 = BottomSheetBehavior.from(bottomSheet);
        recyclerView = rootView.findViewById(R.id.audio_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        // Starts empty so a save before any selection shows the no-song toast.
        newSongsPlaylist = new ArrayList<>();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newSongsPlaylist != null && newSongsPlaylist.size() > 0) {
                    Iterator<DownloadTask> loop = newSongsPlaylist.iterator();
                    long result;
                    int added=0;
                    while (loop.hasNext()) {
                        DownloadTask song = loop.next();
                        // Each selected item is inserted on its own through the application
                        // context; a result of 0 or more counts as added and a negative one does
                        // not, e.g. three selected with one negative result gives a toast of 2
                        // followed by the success string.
                        result = DownloadTaskManager.getInstance(mContext.getApplicationContext()).addSOngsintoPlayListSongs(pId, song);
                        if(result >=0) {
                            added++;
                        }
                    }
                    // Only when at least one insert succeeded is the tooltip preference set;
                    // otherwise the playlist_allready message is shown.
                    if(added >0) {
                        spre.setTooltip_create_playlist_btn(true);
                        Toast.makeText(mContext, added + " " + getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                    }
                    // If the sheet was expanded, this state change reaches the callback from
                    // setBottomSheetPlaylist, which reloads the playlist rows and clears the
                    // selection.
                    behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    Toast.makeText(mContext, getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newSongsPlaylist = new ArrayList<>();
                if (!boolcheckall) {
                    // Selecting all adds every candidate in list order; the count label is written
                    // inside the loop, so with no candidates it keeps its previous text.
                    for (DownloadTask task : songsListCheckbox) {
                        task.setSelected(true);
                        newSongsPlaylist.add(task);
                        tvTotalSongsSize.setText(newSongsPlaylist.size() + " " + getString(R.string.item_selected));
                    }
                    boolcheckall = true;
                } else {
                    // The new list is already empty, so with at least one candidate the count
                    // label ends at 0 while every row is deselected.
                    for (DownloadTask task : songsListCheckbox) {
                        task.setSelected(false);
                        newSongsPlaylist.remove(task);
                        tvTotalSongsSize.setText(newSongsPlaylist.size() + " " + getString(R.string.item_selected));
                    }
                    boolcheckall = false;
                }
                // Redraws the sheet rows so their checkboxes follow the selected flags just set.
                mAudioDownloadedAdapter.notifyDataSetChanged();
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showError(boolean value) {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Passing true also replaces the empty text with the no-search-result message; false keeps
        // whatever text it last had.
        if (value) {
            emptyView.setText(getString(R.string.no_search_result));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the home item, and the event is still passed to super whatever the sheet
        // state.
        if (item.getItemId() == android.R.id.home) {
            if (behavior2.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The method flips the box itself: if it reads unchecked it is checked and the task added,
     * otherwise it is unchecked and the task removed. The tagged task first receives the old
     * state, then the row at pos receives the new one.
     */
    @Override
    public void onItemClick(CheckBox checkBox, int pos) {
        // The sheet adapter must store the row's DownloadTask as the checkbox tag.
        DownloadTask downloadTask = (DownloadTask) checkBox.getTag();
        downloadTask.setSelected(checkBox.isChecked());
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            newSongsPlaylist.add(downloadTask);
        } else {
            checkBox.setChecked(false);
            newSongsPlaylist.remove(downloadTask);
        }
        songsListCheckbox.get(pos).setSelected(checkBox.isChecked());
        tvTotalSongsSize.setText(newSongsPlaylist.size() + " " + getString(R.string.item_selected));
        // Example: with 3 candidates and 2 chosen, tapping the third unchecked row checks it, the
        // selection reaches 3, equal to the candidate count, so cbAll is checked and boolcheckall
        // set; any later untick drops both again.
        if (songsListCheckbox.size() == newSongsPlaylist.size()) {
            cbAll.setChecked(true);
            boolcheckall = true;
        } else {
            cbAll.setChecked(false);
            boolcheckall = false;
        }
    }

    /**
     * The delete callbacks of both playlist adapters arrive here; the playlist is reloaded from
     * the database rather than patched.
     */
    @Override
    public void onItemClick() {
        inisilizeComponent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The search view lives in the shared toolbar menu; this fragment receives its text
        // changes.
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Nothing is filtered before the playlist load has filled songsList; returning true marks
        // the event handled.
        if (songsList == null || songsList.size() == 0) {
            return true;
        }
        // Filters the full songsList each time, so shortening the query widens the results again;
        // the adapter receives the result through setFilter.
        final List<DownloadTask> filteredModelList = filter(songsList, s);
        if (pType.equalsIgnoreCase("Audio")) {
            playlistsongs.setFilter(filteredModelList);
            playlistsongs.notifyDataSetChanged();
        } else {
            playlistsongs_video.setFilter(filteredModelList);
            playlistsongs_video.notifyDataSetChanged();
        }

        if (filteredModelList.size() != 0) {
            showList();
        } else {
            showError(true);
        }
        return true;
    }


    /**
     * Case-insensitive substring match on the title that keeps playlist order, e.g. query LOVE
     * becomes love and matches Lovely Day and Glove but not Hello; an empty query matches every
     * row.
     */
    private List<DownloadTask> filter(List<DownloadTask> models, String query) {
        query = query.toLowerCase();

        final List<DownloadTask> filteredModelList = new ArrayList<>();
        for (final DownloadTask model : models) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the search view's default handling.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static flag that each playlist load sets.
        flagShowRemove = false;
    }

    /**
     * Runs on the worker thread after the MediaStore list is on screen; adds files from
     * GetAllMusicList whose path contains the app's Android/data folder, reading their tags
     * directly instead of from MediaStore.
     */
    private void listSongsExternal() {
        GetAllMusicList list = new GetAllMusicList();
        ArrayList<HashMap<String, String>> songList = new ArrayList<>(list.getAllSonglist("SongsFragment", mContext));
        ArrayList<DownloadTask> candidates = new ArrayList<>(songsListCheckbox);

        // One retriever serves every file in the loop and is released after it.
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        for (int i = 0; i < songList.size(); i++) {

            String mSongTitle = songList.get(i).get("songTitle");
            String mSongPath = songList.get(i).get("songPath");
            try {
                // The path test is inside the try, so an entry without a path is skipped along
                // with unreadable files.
                if (mSongPath.contains("Android/data/com.download.fvd.activity")) {
                    metaRetriver.setDataSource(mSongPath);
                    String mSongAlbum = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String mSongArtist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String mSongDuration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                    // Missing tags get defaults: album Unknown, artist <unknown>, duration 0.
                    if (mSongAlbum == null) {
                        mSongAlbum = "Unknown";
                    }
                    if (mSongArtist == null) {
                        mSongArtist = "<unknown>";
                    }
                    if (mSongDuration == null) {
                        mSongDuration = "0";
                    }
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setTitle(mSongTitle);
                    downloadTask.setFileName(mSongTitle);
                    downloadTask.setAlbum(mSongAlbum);
                    downloadTask.setArtist(mSongArtist);
                    // The duration tag is text in milliseconds; a value that is not a plain int
                    // throws NumberFormatException, a RuntimeException, so that file is skipped.
                    downloadTask.setDuration(Integer.parseInt(mSongDuration));
                    downloadTask.setFilePath(mSongPath);
                    // Unlike listSongs, the image goes into the byte thumbnail through
                    // getSongsImagesExternal.
                    getSongsImagesExternal(downloadTask);
                    candidates.add(downloadTask);
                }
            } catch (RuntimeException ex) {
                // unreadable files are skipped
            }
        }
        try {
            metaRetriver.release();
        } catch (IOException ex) {
            // nothing is left to release
        }
        songsListCheckbox = candidates;
    }

    private void listSongsVideo() {
        if (mContext == null) {
            return;
        }
        songsListCheckbox = new ArrayList<>();
        Runtime.getRuntime().gc();
        // Thumbnails.DATA names the same _data column as Media.DATA, so the filePathColumn lookup
        // below finds it.
        String[] projection = new String[]{

                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Audio.Media.SIZE

        };
        // Only videos under the FvdTube folder at the root of external storage are taken.
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FvdTube";
        String selection = MediaStore.Video.Media.DATA + " like '" + basePath + "/%'";
        // Newest MediaStore rows first, by descending _ID.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Video.Media._ID + " DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                    int fileNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Video.Media.ALBUM);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Video.Media.ARTIST);
                    int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                    int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    int filePathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    DownloadTask downloadTask;
                    do {
                        downloadTask = new DownloadTask();
                        downloadTask.setTitle(cursor.getString(titleColumn));
                        // Unlike the audio scan, the display name supplies the file name.
                        downloadTask.setFileName(cursor.getString(fileNameColumn));
                        downloadTask.setAlbum(cursor.getString(albumColumn));
                        downloadTask.setArtist(cursor.getString(artistColumn));
                        downloadTask.setDuration(cursor.getLong(durationColumn));
                        downloadTask.setVideoId(cursor.getString(idColumn));
                        downloadTask.setAlbumArtUri(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(idColumn)));
                        downloadTask.setFilePath(cursor.getString(filePathColumn));
                        songsListCheckbox.add(downloadTask);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        // Posted whenever mContext is set, even when the query returned null or no rows, so the
        // sheet and empty view still get updated.
        Message message = Message.obtain();
        message.what = INTERNAL_SONGS_LOADED;
        handler.sendMessage(message);

    }

    /**
     * Created by the field initializer with the looper of the thread that constructs the fragment;
     * both video stages post here and it tells them apart by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INTERNAL_SONGS_LOADED) {
                if (rv == null) {
                    return;
                }
                mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext,  songsListCheckbox, itemListener,2);
                recyclerView.setAdapter(mAudioDownloadedAdapter);
                mAudioDownloadedAdapter.notifyDataSetChanged();

                if (songsList.size() != 0) {
                    showList();
                } else {
                    showError(false);
                }

                // The storage walk starts only when DownlodingDownlodedListTest reports an SD
                // card; otherwise the MediaStore list stays as the final candidate list.
                if (DownlodingDownlodedListTest.isSdcardPresent) {
                    loadExternalSongs();
                }
            }
            if (msg.what == EXTERNAL_SONGS_LOADED) {
                if (rv == null) {
                    return;
                }
                mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext,  songsListCheckbox, itemListener,2);
                recyclerView.setAdapter(mAudioDownloadedAdapter);
                mAudioDownloadedAdapter.notifyDataSetChanged();

                if (songsList.size() != 0) {
                    showList();
                } else {
                    showError(false);
                }
            }
        }
    };

    private void loadExternalSongs() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the handler's thread; listVideosExternal reports back by posting
                // EXTERNAL_SONGS_LOADED to handler.
                listVideosExternal();
            }
        }.start();
    }
    private void listVideosExternal() {
        getAllVideoList = new GetAllVideoList();
        all_video_arraylist = new ArrayList<>(getAllVideoList.setHomeDir("", mContext));
        // Starts from a copy of the MediaStore list, so the adapter on screen keeps its list until
        // the new one is posted.
        ArrayList<DownloadTask> candidates = new ArrayList<>(songsListCheckbox);
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        for (int i = 0; i < all_video_arraylist.size(); i++) {
            String mSongTitle = all_video_arraylist.get(i).get("songTitle");
            String mSongPath = all_video_arraylist.get(i).get("songPath");
            // Matches paths containing the package name anywhere; the test is outside the try, so
            // every entry must carry a songPath.
            if (mSongPath.contains("com.download.fvd.activity")) {
                try {
                    metaRetriver.setDataSource(mSongPath);
                    // With no argument it returns a representative frame, or null, in which case
                    // the frame thumbnail is left unset.
                    Bitmap bitmap = metaRetriver.getFrameAtTime();
                    String mSongAlbum = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String mSongArtist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String mSongDuration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (mSongAlbum == null) {
                        mSongAlbum = "Unknown";
                    }
                    if (mSongArtist == null) {
                        // The default artist here is <Unknown> with a capital U, unlike the music
                        // walk.
                        mSongArtist = "<Unknown>";
                    }
                    if (mSongDuration == null) {
                        mSongDuration = "0";
                    }
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setTitle(mSongTitle);
                    downloadTask.setFileName(mSongTitle);
                    downloadTask.setAlbum(mSongAlbum);
                    downloadTask.setArtist(mSongArtist);
                    downloadTask.setDuration(Integer.parseInt(mSongDuration));
                    if (bitmap != null)
                        downloadTask.setVideo_thumbnail(bitmap);
                    downloadTask.setFilePath(mSongPath);
                    // The byte thumbnail lookup still runs, separately from the frame bitmap set
                    // above.
                    getSongsImagesExternal(downloadTask);
                    candidates.add(downloadTask);
                } catch (RuntimeException ex) {
                    // unreadable files are skipped
                }
            }
        }
        try {
            metaRetriver.release();
        } catch (IOException ex) {
            // nothing is left to release
        }
        // Assigned before posting, so the EXTERNAL_SONGS_LOADED branch builds its adapter over the
        // combined list.
        songsListCheckbox = candidates;
        Message message = Message.obtain();
        message.what = EXTERNAL_SONGS_LOADED;
        handler.sendMessage(message);
    }

    private void getSongsImages(DownloadTask downloadTask, String mSongPath) {

        // A new helper is built on each call from the static DownlodingDownlodedListTest.context,
        // not this fragment's context.
        DownloadMissionSQLiteHelper helper = new DownloadMissionSQLiteHelper(DownlodingDownlodedListTest.context);
        String extension = Utility.musicFormat(mSongPath);
        // The lookup key is the title with apostrophes removed, a dot, then the lowercased result
        // of Utility.musicFormat, e.g. title Don't Go and extension MP3 give Dont Go.mp3; a null
        // result clears the video thumbnail.
        Bitmap bitmap = helper.getAudioImage(downloadTask.getTitle().replaceAll("'", "") + "." + extension.toLowerCase());
        if (bitmap != null) {
            downloadTask.setVideo_thumbnail(bitmap);
        } else
            downloadTask.setVideo_thumbnail(null);
    }

    private void getSongsImagesExternal(DownloadTask downloadtask) {
        DownloadMissionSQLiteHelper helper = new DownloadMissionSQLiteHelper(DownlodingDownlodedListTest.context);
        // Same lookup without an extension, e.g. Don't Go gives Dont Go.
        Bitmap bitmap = helper.getAudioImage(downloadtask.getTitle().replaceAll("'", ""));
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Stored as PNG bytes in the thumbnail field; the quality value 90 has no effect
            // because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            downloadtask.setThumbnail(byteArray);
        } else
            downloadtask.setThumbnail(null);
    }
}
