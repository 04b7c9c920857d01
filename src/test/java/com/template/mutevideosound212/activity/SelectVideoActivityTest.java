/*
 * Tests the video picker grid built from media-store rows that TestMedia seeds. Rows are ordered
 * by their third value, largest first. The duration label is formatted as m:ss, or left blank when
 * the store has no length. A tap, or a long press followed by OK, starts MuteVideoActivity with
 * the clip's path and stores the row's third value in the "duration" preference. Long presses keep
 * at most one clip checked, and the OK button shows only once a clip is checked.
 */
package com.template.mutevideosound212.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.TestMedia;
import com.template.mutevideosound212.moduls.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    /** Three clips in the media store, modified in the order a, b, c; c's length is unknown to the store. */
    private SelectVideoActivity open() {
        // The files really last 1, 2 and 3 s, while the rows claim 65 s, 2 s and nothing; the
        // grid's labels follow the rows, not the files.
        TestMedia.mediaStore(
                TestMedia.row(TestMedia.makeVideo(new File(movies, "a.mp4"), 1), "a", 1000, 65_000L),
                TestMedia.row(TestMedia.makeVideo(new File(movies, "b.mp4"), 2), "b", 2000, 2_000L),
                TestMedia.row(TestMedia.makeVideo(new File(movies, "c.mp4"), 3), "c", 3000, null));
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String duration(GridView grid, int position) {
        // Reads the label from the cell view at that grid position.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.txtDuration)).getText().toString();
    }

    private static int checkVisibility(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.imgCheckVideo).getVisibility();
    }

    @Test
    public void gridShowsNewestFirstAndATapOpensTheClip() {
        List<ShadowMediaPlayer> players = TestMedia.players();
        SelectVideoActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridViewVideo);
        assertEquals(3, grid.getChildCount());
        // c sorts first, and its missing length shows as an empty label.
        assertEquals("", duration(grid, 0));
        assertEquals("0:02", duration(grid, 1));
        // 65 000 ms is 1 minute 5 seconds, so the label is 1:05.
        assertEquals("1:05", duration(grid, 2));

        // Position 2 is a, the row with the smallest third value.
        grid.performItemClick(grid.getChildAt(2), 2, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuteVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(movies, "a.mp4").getPath(), intent.getStringExtra("uri_video"));
        // The tapped row's third value, 1000 for a, is what ends up in "duration".
        assertEquals(1000, PrefsHelper.getInt(activity, "duration", -1));
        TestMedia.assertReleased(players);
    }

    @Test
    public void longPressChecksOnlyThatClipAndOkOpensIt() {
        SelectVideoActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridViewVideo);
        View ok = activity.findViewById(R.id.imgOK);
        assertEquals(View.INVISIBLE, ok.getVisibility());

        // Long-pressing c and then b must leave only b checked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(View.GONE, checkVisibility(grid, 0));
        assertEquals(View.VISIBLE, checkVisibility(grid, 1));
        // A long press alone stores b's row value, 2000, before OK is pressed.
        assertEquals(2000, PrefsHelper.getInt(activity, "duration", -1));
        ok.performClick();
        assertEquals(new File(movies, "b.mp4").getPath(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("uri_video"));

        // Back later with one clip left, a long press checks that one.
        TestMedia.mediaStore(TestMedia.row(new File(movies, "a.mp4"), "a", 1000, 65_000L));
        // This activity is not idled before the long press; the check is asserted only after the
        // idle that follows it.
        SelectVideoActivity later = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        grid = later.findViewById(R.id.gridViewVideo);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, checkVisibility(grid, 0));
    }
}
