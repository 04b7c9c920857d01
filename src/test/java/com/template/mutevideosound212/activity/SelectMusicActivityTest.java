/*
 * Tests the music picker on its own. open builds it from an intent carrying a video path and the
 * "check_add_music" flag, where "0" means no earlier pick and "1" means the caller already holds
 * one. Tapping a RecyclerView row selects a bundled raw track. imgAddMusic then either finishes
 * with RESULT_OK and returns the track's resource URI, its name and the video path unchanged, or,
 * with nothing selected, shows a toast and stays open. A pick is remembered beyond the static
 * MusicAdapter.savedPosition, and the flag decides whether it is offered again. The last test pins
 * the raw resource ids, because the returned URI is built from them.
 */
package com.template.mutevideosound212.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.adapter.MusicAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    /** Starts the screen as MuteVideoActivity does: "0" before any track was picked, "1" after. */
    private static SelectMusicActivity open(String checkAddMusic) {
        // "uri_video" is only passed through; the first test checks that the result echoes it
        // unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMusicActivity.class)
                .putExtra("uri_video", "/storage/Movies/clip.mp4")
                .putExtra("check_add_music", checkAddMusic);
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class, intent).setup().get();
        // Idling lets the RecyclerView lay out its rows; without that,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapRow(SelectMusicActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerMusic);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets any work queued by the tap run before the next tap or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedTrackGoesBackWithTheVideo() {
        SelectMusicActivity activity = open("0");
        RecyclerView list = activity.findViewById(R.id.recyclerMusic);
        // Seven rows, one for each bundled raw track listed in the last test.
        assertEquals(7, list.getAdapter().getItemCount());
        // Here no track can be played; trying leaves the screen working.
        View play = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgPlayMusic);
        play.performClick();
        play.performClick();
        // Row 1 is the second track in the last test's id list, so the returned URI ends in
        // 2131623936 + 1.
        tapRow(activity, 1);
        activity.findViewById(R.id.imgAddMusic).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("android.resource://com.mute.video.mutevideosound687/2131623937", data.getStringExtra("uri_music"));
        assertEquals("221B Baker street", data.getStringExtra("name_video"));
        assertEquals("/storage/Movies/clip.mp4", data.getStringExtra("uri_video"));
    }

    @Test
    public void anEarlierPickComesBackOnlyWhileTheCallerHoldsIt() {
        SelectMusicActivity first = open("0");
        tapRow(first, 2);
        first.findViewById(R.id.imgAddMusic).performClick();
        // Clearing the static field shows that the next screen restores the pick from state that
        // outlives this field.
        MusicAdapter.savedPosition = 0; // as in a new process

        SelectMusicActivity again = open("1");
        again.findViewById(R.id.imgAddMusic).performClick();
        // With "1", add returns the row picked earlier without any new tap.
        assertEquals("Butchers", shadowOf(again).getResultIntent().getStringExtra("name_video"));

        SelectMusicActivity fresh = open("0");
        fresh.findViewById(R.id.imgAddMusic).performClick();
        // With "0", that same stored pick is ignored, and add only asks for a track.
        assertEquals(fresh.getString(R.string.title_notification_select_music), ShadowToast.getTextOfLatestToast());
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void addWithoutASelectedTrackOnlyAsksForOne() {
        SelectMusicActivity activity = open("0");
        activity.findViewById(R.id.imgAddMusic).performClick();
        assertEquals(activity.getString(R.string.title_notification_select_music), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second tap on the same row unselects it again.
        tapRow(activity, 0);
        tapRow(activity, 0);
        // Clears the first toast, so the check below can only pass on a new one.
        ShadowToast.reset();
        activity.findViewById(R.id.imgAddMusic).performClick();
        assertEquals(activity.getString(R.string.title_notification_select_music), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingWithoutMusic() {
        SelectMusicActivity activity = open("0");
        activity.findViewById(R.id.imgBackSelectMusic).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title_notification_select_music_confirmation),
                shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        // The positive button confirms leaving without music.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Leaving without a track reports RESULT_CANCELED, not RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void bundledTracksKeepTheNumbersTheCodeUses() throws Exception {
        int[] ids = {R.raw.al_2, R.raw.baker_street_221b, R.raw.butchers, R.raw.corporate_mellow_groove,
                R.raw.first_love, R.raw.josefina, R.raw.motel_rock};
        for (int i = 0; i < ids.length; i++) {
            // The ids must run consecutively from 2131623936 in exactly this order, since the URIs
            // checked above use these numbers.
            assertEquals(2131623936 + i, ids[i]);
            Uri track = Uri.parse("android.resource://com.mute.video.mutevideosound687/" + ids[i]);
            // Opening each URI through the content resolver shows the android.resource form
            // resolves to real data; more than 1000 bytes rules out an empty or truncated track.
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(track)) {
                assertTrue(in.readAllBytes().length > 1000);
            }
        }
    }
}
