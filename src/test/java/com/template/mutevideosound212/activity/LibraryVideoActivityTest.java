/*
 * Drives LibraryVideoActivity over a test MediaStore filled with real clips made by ffmpeg in the
 * public Movies directory. Each open() makes fresh clips, a fresh store and a fresh list of
 * captured players. The tests check the row texts, opening a video and reloading on its result,
 * sharing and deleting through a row's options menu, and the duration and size formatting helpers.
 */
package com.template.mutevideosound212.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryVideoActivityTest {
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    private SQLiteDatabase store;
    private List<ShadowMediaPlayer> players;

    /** Two saved videos, the older one saved in a morning; the store lacks the newer one's length and size. */
    private LibraryVideoActivity open() {
        // Epoch seconds of a local-time morning, so the formatted date and hour come out the same
        // in any host time zone.
        long morning = LocalDateTime.of(2023, 11, 14, 9, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        ContentValues newer = TestMedia.row(TestMedia.makeVideo(new File(movies, "Mute_video1.mp4"), 1), "Mute_video1", 1_700_000_100L, null);
        // Overwrites the size that row() put, so this row has neither a length nor a size.
        newer.putNull(MediaStore.Video.Media.SIZE);
        store = TestMedia.mediaStore(
                TestMedia.row(TestMedia.makeVideo(new File(movies, "Mute_video.mp4"), 1), "Mute_video", morning, 65_000L), newer);
        // Capture starts before the activity is built, so every MediaPlayer it makes is listed and
        // later checked for release.
        players = TestMedia.players();
        LibraryVideoActivity activity = Robolectric.buildActivity(LibraryVideoActivity.class).setup().get();
        // Runs work posted during setup, so the rows are bound before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(LibraryVideoActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerLib);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // needs the list bound first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a row's options menu and picks the item at that place in it. */
    private static void pickOption(View row, int place) {
        row.findViewById(R.id.imgOptions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu opens in its own window, and the last window view is taken as that menu.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        menu.performItemClick(null, place, place);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Goes down through first children only, so it expects the list at the head of each level.
        return findList(((android.view.ViewGroup) view).getChildAt(0));
    }

    @Test
    public void rowsShowEachVideoAndTheNameOpensItAsSaved() {
        LibraryVideoActivity activity = open();
        View newest = row(activity, 0);
        View older = row(activity, 1);
        assertEquals("Mute_video", text(newest, R.id.txtNameVideo));
        // Row 0 holds the newer clip, which has no stored length or size, so both fields are
        // empty.
        assertEquals("", text(newest, R.id.txtTimeVideo));
        assertEquals("", text(newest, R.id.txtSize));
        assertEquals("Mute_video", text(older, R.id.txtNameVideo));
        assertEquals("Date: 14/11/2023 - 09:30 AM", text(older, R.id.txtDate));
        assertEquals("1:05", text(older, R.id.txtTimeVideo));
        assertEquals(LibraryVideoActivity.formatSize(new File(movies, "Mute_video.mp4").length()), text(older, R.id.txtSize));
        // Each player the screen made to read lengths must be in the END state by this point.
        TestMedia.assertReleased(players);

        older.findViewById(R.id.txtNameVideo).performClick();
        ShadowActivity.IntentForResult watch = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 200 routes the answer back to this screen; the intent carries the file path
        // and on_off_save set to "1".
        assertEquals(200, watch.requestCode);
        assertEquals(WatchVideoActivity.class.getName(), watch.intent.getComponent().getClassName());
        assertEquals(new File(movies, "Mute_video.mp4").getPath(), watch.intent.getStringExtra("uri_video"));
        assertEquals("1", watch.intent.getStringExtra("on_off_save"));

        // The saved screen deleted the video: RESULT_OK reloads the list from the store.
        store.delete("video", "title = ?", new String[]{"Mute_video"});
        shadowOf(activity).receiveResult(watch.intent, Activity.RESULT_OK, null);
        // Lets work delayed up to 200 ms run; after the reload, one row is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerLib)).getAdapter().getItemCount());
    }

    @Test
    public void optionsShareTheFileOrDeleteItAfterAsking() {
        // Done before open(), so the share URI can resolve paths under Movies through a freshly
        // created FileProvider.
        TestMedia.shareableStorage();
        LibraryVideoActivity activity = open();
        File newest = new File(movies, "Mute_video1.mp4");

        // In the options menu, place 1 is share and place 0 is delete.
        pickOption(row(activity, 0), 1);
        assertEquals("Mute_video1.mp4", TestMedia.sharedName(activity));

        pickOption(row(activity, 0), 0);
        assertTrue(newest.exists());
        // The file is removed only once the dialog's OK is pressed.
        TestMedia.confirmLatestDialog();
        assertFalse(newest.exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerLib)).getAdapter().getItemCount());
        // The row left is the older clip, now at position 0, with its stored length of 65,000 ms.
        assertEquals("1:05", text(row(activity, 0), R.id.txtTimeVideo));
    }

    @Test
    public void durationsAndSizesAreWrittenForPeople() {
        assertEquals("0:05", LibraryVideoActivity.formatDuration(5_000));
        assertEquals("1:05", LibraryVideoActivity.formatDuration(65_000));
        // 3,725 s is 1 h 2 min 5 s; minutes are not padded after hours, so it shows as 1:2:05.
        assertEquals("1:2:05", LibraryVideoActivity.formatDuration(3_725_000));
        // 1024 stays in bytes because the unit changes only above 1024, and 1025 shows as 1.00 KB.
        // 1,572,864 is 1.5 times 1024 squared, and 2 shifted left 30 is 2 times 1024 cubed.
        assertEquals("1024.00 Bytes", LibraryVideoActivity.formatSize(1024));
        assertEquals("1.00 KB", LibraryVideoActivity.formatSize(1025));
        assertEquals("1.50 MB", LibraryVideoActivity.formatSize(1_572_864));
        assertEquals("2.00 GB", LibraryVideoActivity.formatSize(2L << 30));
    }
}
