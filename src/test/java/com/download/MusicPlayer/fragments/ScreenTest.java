/*
 * Base for the playlist screen tests: before each test it registers MediaStoreStub as the "media"
 * provider, grants storage reading and mounts external storage, then helpers seed media rows and
 * playlist entries, start MainActivity and drive its views. Every action is followed by settle,
 * which runs the main looper until no default-named worker thread is alive and nothing is queued,
 * so assertions see the finished screen. The view helpers read the activity field, so start or
 * firstSheetAdapter must run before them.
 */
package com.download.MusicPlayer.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.R;
import com.download.stubs.MediaStoreStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the playlist screen as the app does: MainActivity with a playlist's extras. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    static File root;
    MainActivity activity;

    @Before
    public void setUpDevice() {
        root = Environment.getExternalStorageDirectory();
        // Media store queries and the inserts made by audio go to MediaStoreStub's in-memory
        // SQLite tables.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    MainActivity start(String type, int pId) {
        // setup() drives the activity through creation to a visible, resumed state; settle then
        // waits out the work it starts.
        activity = controller(type, pId).setup().get();
        settle();
        return activity;
    }

    /**
     * The sheet's first adapter, over the media store's rows. It is read in a task queued once the
     * first scan has posted them, so it runs before the scan of the app's own files can post.
     */
    RecyclerView.Adapter<?> firstSheetAdapter(String type) {
        ActivityController<MainActivity> controller = controller(type, 1);
        // A one-slot array, because the anonymous classes below can only capture final locals yet
        // must hand back the adapter.
        final RecyclerView.Adapter<?>[] first = new RecyclerView.Adapter<?>[1];
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, final View view, Bundle state) {
                if (!(fragment instanceof PlayListSongsFragment)) {
                    return;
                }
                // This spin runs on the main thread inside the callback, so no main looper task
                // can run until every worker has ended; only then is the read queued, behind
                // whatever those workers posted.
                while (workerAlive()) {
                    Thread.yield();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        first[0] = ((RecyclerView) view.findViewById(R.id.audio_recyclerview)).getAdapter();
                    }
                });
            }
        }, false);
        activity = controller.setup().get();
        settle();
        return first[0];
    }

    private static ActivityController<MainActivity> controller(String type, int pId) {
        // The extras a playlist entry passes: name "Mix", the type, and the playlist id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pName", "Mix").putExtra("pType", type).putExtra("pId", pId);
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    /** Runs the main looper until the screen's worker threads are done and nothing is left to run. */
    static void settle() {
        // At most 500 rounds with a 10 ms sleep each, about 5 seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An idle looper alone is not enough, since a live worker can still post results to
            // it.
            if (!workerAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the screen did not settle");
    }

    private static boolean workerAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Unnamed Java threads are called "Thread-0", "Thread-1" and so on; named threads such
            // as "main" do not count.
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    static File file(String path) {
        // The path is resolved under external storage, e.g. "Music/one.mp3" becomes
        // ROOT/Music/one.mp3; an existing file is left as it is.
        File file = new File(root, path);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A music row of the media store, with its file on disk. */
    static void audio(String path, String title, String artist, String album, int isMusic) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file(path).getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        // Every row gets album id 1 and a duration of 61000 ms; only path, title, artist, album
        // and the music flag vary.
        values.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        values.put(MediaStore.Audio.Media.DURATION, 61000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Saves an entry, with its file Music/TITLE.mp3 on disk, into playlist pId. */
    static void save(int pId, String title) {
        DownloadTask task = new DownloadTask();
        task.setTitle(title);
        // The title is also the file name, so "one" is stored with ROOT/Music/one.mp3.
        task.setFilePath(file("Music/" + title + ".mp3").getAbsolutePath());
        DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication()).addSOngsintoPlayListSongs(pId, task);
    }

    /** Opens playlist pId's "add songs" sheet over two candidates, "a" and "b". */
    void openSheetWithTwoCandidates(int pId) {
        // Both candidates lie under MediaDownloader and are flagged as music.
        audio("MediaDownloader/a.mp3", "a", "A", "x", 1);
        audio("MediaDownloader/b.mp3", "b", "B", "x", 1);
        start("Audio", pId);
        click(R.id.btn_add_songs);
    }

    <T extends View> T view(int id) {
        // The result is cast to whatever type the caller expects; a wrong type fails with
        // ClassCastException there.
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        settle();
    }

    /** The rows the list shows, laid out. */
    static List<View> rows(RecyclerView list) {
        // RecyclerView creates its child rows only during layout, so it is measured and laid out
        // at 480 by 4000 pixels first; only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    List<String> titles(int listId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(view(listId))) {
            // Each row must carry a tv_title TextView.
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the candidate row at that position in the "add songs" sheet. */
    void tapCandidate(int position) {
        rows(view(R.id.audio_recyclerview)).get(position).performClick();
        settle();
    }

    /** The candidate that the sheet's row at that position carries. */
    DownloadTask candidate(int position) {
        View row = rows(view(R.id.audio_recyclerview)).get(position);
        // The adapter is expected to keep the row's DownloadTask as the checkbox tag; anything
        // else fails the cast.
        return (DownloadTask) ((CheckBox) row.findViewById(R.id.cb_select)).getTag();
    }

    static <T> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root itself wins, then the first match in child order;
        // null if no view in the tree is of that type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
