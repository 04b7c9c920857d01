/*
 * Tests the screen that plays a result video. open passes the file path, a sound mode that names
 * the working folder the file came from, and "on_off_save": "0" opens an unsaved preview with a
 * save button, and "1" opens a saved video whose options row offers share, rate, home and delete.
 * Saving writes a same-size file under the first free Mute_video name in Movies and removes the
 * .Remove_sound_video and .splitVideo folders. Delete and back first show a confirmation dialog.
 * The playback test fires the SurfaceView's callbacks by hand, then drives the MediaControllerView
 * that a touch adds, checking video scaling, play and pause, seeking and auto-hide.
 */
package com.template.mutevideosound212.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.MainActivity;
import com.template.mutevideosound212.TestMedia;
import com.template.mutevideosound212.moduls.MediaControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoActivityTest {
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    private static WatchVideoActivity open(File video, String soundMode, String onOffSave) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchVideoActivity.class)
                .putExtra("uri_video", video.getPath())
                .putExtra("video_sound", soundMode)
                .putExtra("on_off_save", onOffSave);
        return Robolectric.buildActivity(WatchVideoActivity.class, intent).setup().get();
    }

    @Test
    public void savedPreviewCanBeSharedAndDeleted() {
        TestMedia.shareableStorage();
        File result = TestMedia.makeVideo(new File(movies, ".Remove_sound_video/remove_sound_video%03d.mp4"), 1);
        long size = result.length();
        // An empty .splitVideo folder shows that saving clears it as well as the folder the file
        // came from.
        new File(movies, ".splitVideo").mkdirs();
        WatchVideoActivity activity = open(result, "video_without_sound", "0");
        // The options row stays hidden until the preview is saved.
        assertEquals(View.GONE, activity.findViewById(R.id.llOnption).getVisibility());

        activity.findViewById(R.id.imgSaveVideo).performClick();

        File saved = new File(movies, "Mute_video.mp4");
        assertEquals(size, saved.length());
        assertFalse(new File(movies, ".Remove_sound_video").exists());
        assertFalse(new File(movies, ".splitVideo").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.imgSaveVideo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llOnption).getVisibility());
        assertEquals(activity.getString(R.string.title_saved_successfully), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.llShare1).performClick();
        assertEquals("Mute_video.mp4", TestMedia.sharedName(activity));

        activity.findViewById(R.id.llDelete).performClick();
        // Delete only asks at first; the file stays until the dialog is confirmed.
        assertTrue(saved.exists());
        TestMedia.confirmLatestDialog();
        assertFalse(saved.exists());
    }

    @Test
    public void eachModeSavesFromItsFolderUnderAFreeName() {
        // Each pair is a working folder and the mode that points at it; earlier saves stay in
        // Movies, so each new save must take the next free name.
        String[][] modes = {{".splitVideo", "video_origin"}, {".Remove_sound_video", "video_without_sound"},
                {".AddMusic", "video_with_sound"}};
        String[] names = {"Mute_video.mp4", "Mute_video1.mp4", "Mute_video2.mp4"};
        for (int i = 0; i < modes.length; i++) {
            File result = TestMedia.makeVideo(new File(movies, modes[i][0] + "/result.mp4"), 1);
            open(result, modes[i][1], "0").findViewById(R.id.imgSaveVideo).performClick();
            assertTrue(names[i], new File(movies, names[i]).exists());
        }
        // Exactly three saves were made, so no fourth name may exist.
        assertFalse(new File(movies, "Mute_video3.mp4").exists());
    }

    @Test
    public void backFromAPreviewAsksFirst() {
        File result = TestMedia.makeVideo(new File(movies, ".splitVideo/split_video%03d.mp4"), 1);
        WatchVideoActivity activity = open(result, "video_origin", "0");
        activity.findViewById(R.id.imgBackWatchVideo).performClick();
        assertEquals(activity.getString(R.string.title_notification_saved_video),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedVideoOffersRateHomeShareAndDelete() {
        TestMedia.shareableStorage();
        File video = TestMedia.makeVideo(new File(movies, "Mute_video.mp4"), 1);
        // A null mode with "1" opens an already saved video, which shows the save-and-share title
        // and no save button.
        WatchVideoActivity activity = open(video, null, "1");
        assertEquals(activity.getString(R.string.title_save_share),
                ((TextView) activity.findViewById(R.id.txtToolbar)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgSaveVideo).getVisibility());

        activity.findViewById(R.id.llRate1).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mute.video.mutevideosound687",
                rate.getDataString());

        activity.findViewById(R.id.imgHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.findViewById(R.id.llShare1).performClick();
        assertEquals("Mute_video.mp4", TestMedia.sharedName(activity));

        activity.findViewById(R.id.llDelete).performClick();
        TestMedia.confirmLatestDialog();
        assertFalse(video.exists());
        // Confirmed delete of a saved video reports RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static void createSurface(WatchVideoActivity activity) {
        // Robolectric's SurfaceView never creates a surface itself, so surfaceCreated is called on
        // each registered callback to start the code waiting for it, and idling runs what that
        // queues.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.videoView1)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoThatCannotBeReadLeavesTheScreenUsable() {
        TestMedia.players();
        // A path with no file behind it, opened as a saved video.
        WatchVideoActivity activity = open(new File(movies, "missing.mp4"), null, "1");
        createSurface(activity);
        activity.findViewById(R.id.llRate1).performClick();
        // The rate option must still start its view intent after the load failed.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void touchAfterPreparingShowsControlsThatDriveThePlayer() {
        File video = TestMedia.makeVideo(new File(movies, "Mute_video.mp4"), 4);
        List<ShadowMediaPlayer> players = TestMedia.players();
        WatchVideoActivity activity = open(video, null, "1");
        createSurface(activity);
        FrameLayout container = activity.findViewById(R.id.videoSurfaceContainer1);

        // A full-HD video is scaled down into the screen's box, keeping its shape.
        ReflectionHelpers.setField(players.get(0), "videoWidth", 1920);
        ReflectionHelpers.setField(players.get(0), "videoHeight", 1080);
        activity.videoSizeListener.onVideoSizeChanged(null, 1920, 1080);
        ViewGroup.LayoutParams surface = activity.findViewById(R.id.videoView1).getLayoutParams();
        assertEquals(container.getWidth(), surface.width);
        // Height follows the aspect ratio: a 1080 px wide box gives 1080 × 1080 / 1920 = 607.5,
        // hence the tolerance of 1.
        assertEquals(container.getWidth() * 1080 / 1920, surface.height, 1);
        int children = container.getChildCount();

        long now = SystemClock.uptimeMillis();
        // A touch attaches the controller to the container as its new last child.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(children + 1, container.getChildCount());
        // In the controller's bar, child 0 is play/pause, child 2 the seek bar and child 3 the
        // total-time label; "0:04" is the 4 s file's length.
        ViewGroup bar = (ViewGroup) ((MediaControllerView) container.getChildAt(children)).getChildAt(0);
        ImageButton playPause = (ImageButton) bar.getChildAt(0);
        SeekBar seekBar = (SeekBar) bar.getChildAt(2);
        assertEquals("0:04", ((TextView) bar.getChildAt(3)).getText().toString());

        playPause.performClick();
        assertTrue(activity.isPlaying());
        // Progress 500 lands at 2000 ms of the 4000 ms video, half its length, so the bar's full
        // scale is 1000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, activity.getCurrentPosition());
        playPause.performClick();
        assertFalse(activity.isPlaying());

        // With no further touch, the controller removes itself after a few seconds, and the child
        // count drops back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(children, container.getChildCount());
    }
}
