/*
 * Drives the mute screen end to end under Robolectric. Each test seeds one media-store row through
 * TestMedia, opens the video picker, taps the clip and builds MuteVideoActivity from the intent
 * the picker started, so the screen gets exactly the extras the picker sets. process then taps the
 * preview button and polls until the activity starts its next screen. Because it consumes that
 * started intent, one activity can be processed more than once. The tests check the result
 * intent's sound mode, the output folder under Movies, the streams and length of the output, the
 * progress percentage in the dialog, and the failure path.
 */
package com.template.mutevideosound212.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MuteVideoActivityTest {
    /**
     * Robolectric's public Movies directory; the clips are made here and every output folder
     * asserted below is a direct child of it.
     */
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    /** Opens the mute screen as the app does: a tap on the clip in the picker's grid. */
    private MuteVideoActivity open(File clip, long millis) {
        // A single row makes the clip the grid's only child, so position 0 below is always this
        // clip.
        TestMedia.mediaStore(TestMedia.row(clip, "clip", 1000, millis));
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        // Runs the main-thread work queued during setup so the grid has its child before
        // getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.findViewById(R.id.gridViewVideo);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // getNextStartedActivity removes the picker's intent from the queue, and building from it
        // carries over whatever extras the picker put in, such as "uri_video".
        Intent intent = shadowOf(picker).getNextStartedActivity();
        MuteVideoActivity activity = Robolectric.buildActivity(MuteVideoActivity.class, intent).setup().get();
        // Lets work queued during the mute screen's setup run before the caller inspects or taps
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses the process button and waits for the result screen to be started. */
    private static Intent process(MuteVideoActivity activity) {
        activity.findViewById(R.id.txtPreviewVideo).performClick();
        // Only peeks while waiting, so the intent stays queued for the get below; after that get
        // the queue is empty, and a second process call waits for a new start.
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void removingSoundCutsTheChosenRangeWithoutAudio() {
        File clip = TestMedia.makeVideo(new File(movies, "clip.mp4"), 6);
        // Taken before open, so the players created by the picker and the mute screen are the ones
        // assertReleased checks afterwards.
        List<ShadowMediaPlayer> players = TestMedia.players();
        MuteVideoActivity activity = open(clip, 6000);
        TestMedia.assertReleased(players);
        View bar = activity.findViewById(R.id.rangeSeek);
        // Moves the max thumb from the bar's right edge to 60 % of its width; on the 6 s span that
        // is about 3.6 s, and the check below allows any whole second from 2 to 5 instead of an
        // exact value.
        TestMedia.drag(bar, bar.getWidth() - 1, bar.getWidth() * 0.6f);
        String end = ((TextView) activity.findViewById(R.id.txtTimeVideoMute)).getText().toString();
        // The end label is m:ss, so the part after the colon is the seconds, e.g. "0:03" gives 3;
        // this is enough because the clip is under a minute.
        int seconds = Integer.parseInt(end.substring(end.indexOf(':') + 1));
        assertTrue(end, seconds >= 2 && seconds < 6);

        Intent result = process(activity);

        assertEquals(WatchVideoActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("video_without_sound", result.getStringExtra("video_sound"));
        String output = result.getStringExtra("uri_video");
        assertEquals(new File(movies, ".Remove_sound_video"), new File(output).getParentFile());
        // A single "video" entry in the output's stream list shows the audio track was dropped.
        assertEquals(Collections.singletonList("video"), TestMedia.streams(output));
        // The min thumb stayed at 0, so the output's length must equal the end shown on the bar,
        // within 0.3 s.
        assertEquals(seconds, TestMedia.duration(output), 0.3);
    }

    @Test
    public void keepingSoundCutsWithAudioAndShowsProgressOfTheSpan() {
        File clip = TestMedia.makeVideo(new File(movies, "clip.mp4"), 2);
        MuteVideoActivity activity = open(clip, 2000);
        // A first run without sound must not leave its mode on the next run's result.
        assertEquals("video_without_sound", process(activity).getStringExtra("video_sound"));
        // Clicking rdRemove here switches the screen to keeping the original sound, as the
        // "video_origin" mode of the next result shows.
        activity.findViewById(R.id.rdRemove).performClick();

        Intent result = process(activity);

        assertEquals("video_origin", result.getStringExtra("video_sound"));
        String output = result.getStringExtra("uri_video");
        // Cuts that keep the sound go to .splitVideo, and both streams survive.
        assertEquals(new File(movies, ".splitVideo"), new File(output).getParentFile());
        assertEquals(Arrays.asList("video", "audio"), TestMedia.streams(output));

        // The span is 2000 ms, so ffmpeg's time=00:00:01.50 is 75 % of it; other lines change nothing.
        TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.tv_percent);
        activity.updateProgress("frame=15 fps=0.0 q=2.0 size=10kB time=00:00:01.50 bitrate=54.6kbits/s speed=3x");
        assertEquals("75%", percent.getText().toString());
        activity.updateProgress("Stream mapping:");
        assertEquals("75%", percent.getText().toString());
    }

    @Test
    public void addingMusicLaysThePickedTrackOverTheCut() {
        File clip = TestMedia.makeVideo(new File(movies, "clip.mp4"), 2);
        MuteVideoActivity activity = open(clip, 2000);
        // Choosing music opens the music picker at once, with "0" because no track has been picked
        // yet.
        activity.findViewById(R.id.rdMucsic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectMusicActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("0", pick.getStringExtra("check_add_music"));

        // The picker is built from the very intent the mute screen started, so it receives the
        // same extras.
        SelectMusicActivity music = Robolectric.buildActivity(SelectMusicActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = music.findViewById(R.id.recyclerMusic);
        // Row 2 is picked, and add finishes the picker with its result.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        music.findViewById(R.id.imgAddMusic).performClick();
        // Hands the picker's result code and data back to the mute screen, as the system does when
        // the picker returns.
        shadowOf(activity).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        // After the result comes back, the radio's label becomes the picked track's name.
        assertEquals("Butchers", ((TextView) activity.findViewById(R.id.rdMucsic)).getText().toString());

        Intent result = process(activity);

        assertEquals("video_with_sound", result.getStringExtra("video_sound"));
        String output = result.getStringExtra("uri_video");
        // Cuts with the picked track laid over them go to .AddMusic.
        assertEquals(new File(movies, ".AddMusic"), new File(output).getParentFile());
        assertEquals(Arrays.asList("video", "audio"), TestMedia.streams(output));
    }

    @Test
    public void failingFfmpegClosesTheDialogAndSaysSo() throws Exception {
        // Not even the media player can open this file.
        File broken = new File(movies, "broken.mp4");
        // The Movies folder may not exist yet in this test, because no makeVideo call has created
        // it.
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a video".getBytes());
        // The store row still claims 3000 ms, so the screen opens and lets the user press process
        // even though the file can't be decoded.
        MuteVideoActivity activity = open(broken, 3000);

        activity.findViewById(R.id.txtPreviewVideo).performClick();
        // No screen is expected to start on failure, so the wait is on the toast instead.
        TestMedia.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.title_ffmpeg), ShadowToast.getTextOfLatestToast());
        // The failure path dismisses the progress dialog as well as toasting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
