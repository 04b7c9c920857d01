/*
 * Shows the launcher screen and, while it is created, asks for video read access if that access is
 * missing. The permission requested depends on the device: READ_MEDIA_VIDEO from Android 13 (API
 * 33) on, READ_EXTERNAL_STORAGE before that. Clicks on the two buttons start the picker screen or
 * the library screen.
 */
package com.template.mutevideosound212;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.activity.LibraryVideoActivity;
import com.template.mutevideosound212.activity.SelectVideoActivity;
import com.template.mutevideosound212.ads.MyBaseActivityWithAds;

/**
 * The app's start: one entry mutes a device video, the other browses the videos. It asks for the
 * permission to read videos when that is not granted yet.
 */
public class MainActivity extends MyBaseActivityWithAds implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // TIRAMISU is API 33, where media access is split by type, so which permission is picked
        // depends on the running device rather than the build.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so onCreate carries on and the screen shows while the
            // system prompt is up; 100 only tags the answer.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
        }
    }

    @Override
    public void onClick(View v) {
        // A view with any other id falls through the switch and starts nothing.
        switch (v.getId()) {
            case R.id.btnMuteVideo:
                startActivity(new Intent(this, SelectVideoActivity.class));
                break;
            case R.id.btnMyVideos:
                startActivity(new Intent(this, LibraryVideoActivity.class));
                break;
        }
    }
}
