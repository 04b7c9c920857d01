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

import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;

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

    /** Starts the screen as MuteVideoActivity does before any track was picked. */
    private static SelectMusicActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMusicActivity.class)
                .putExtra("uri_video", "/storage/Movies/clip.mp4")
                .putExtra("check_add_music", "0");
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapRow(SelectMusicActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerMusic);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedTrackGoesBackWithTheVideo() {
        SelectMusicActivity activity = open();
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.recyclerMusic)).getAdapter().getItemCount());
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
    public void addWithoutASelectedTrackOnlyAsksForOne() {
        SelectMusicActivity activity = open();
        activity.findViewById(R.id.imgAddMusic).performClick();
        assertEquals(activity.getString(R.string.title_notification_select_music), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second tap on the same row unselects it again.
        tapRow(activity, 0);
        tapRow(activity, 0);
        ShadowToast.reset();
        activity.findViewById(R.id.imgAddMusic).performClick();
        assertEquals(activity.getString(R.string.title_notification_select_music), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingWithoutMusic() {
        SelectMusicActivity activity = open();
        activity.findViewById(R.id.imgBackSelectMusic).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title_notification_select_music_confirmation),
                shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void bundledTracksKeepTheNumbersTheCodeUses() throws Exception {
        int[] ids = {R.raw.al_2, R.raw.baker_street_221b, R.raw.butchers, R.raw.corporate_mellow_groove,
                R.raw.first_love, R.raw.josefina, R.raw.motel_rock};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(2131623936 + i, ids[i]);
            Uri track = Uri.parse("android.resource://com.mute.video.mutevideosound687/" + ids[i]);
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(track)) {
                assertTrue(in.readAllBytes().length > 1000);
            }
        }
    }
}
