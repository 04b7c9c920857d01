/*
 * Launches MainActivity with the package's launcher intent, checks both button labels and the
 * permission request, then clicks each button and checks which activity class it started. The
 * READ_MEDIA_VIDEO expectation holds only when Robolectric runs at API 33 or above, where onCreate
 * picks that permission.
 */
package com.template.mutevideosound212;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.activity.LibraryVideoActivity;
import com.template.mutevideosound212.activity.SelectVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsBothEntriesAndEachStartsItsScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mute.video.mutevideosound687");
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Button mute = activity.findViewById(R.id.btnMuteVideo);
        Button videos = activity.findViewById(R.id.btnMyVideos);
        assertEquals("Mute a video", mute.getText().toString());
        assertEquals("My videos", videos.getText().toString());
        // A fresh Robolectric app holds no grants, so onCreate always requests, and the shadow
        // records the array that ActivityCompat passed on.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        mute.performClick();
        // getNextStartedActivity takes the intent off the queue, so each click's intent is read
        // before the next click adds one.
        assertEquals(SelectVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        videos.performClick();
        assertEquals(LibraryVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
