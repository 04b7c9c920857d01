/*
 * Lists the device's videos from MediaStore, most recently modified first, in a vertical
 * RecyclerView. loadVideos reads each row's path, title, modified time, duration and size. It
 * turns them into display strings with formatDuration and formatSize and appends VideoItem objects
 * to the videoList field. setupRecyclerView then hands that list to a new VideoAdapter. A result
 * with request code 200 and RESULT_OK clears the list and reruns the query and adapter setup after
 * a short delay.
 */
package com.template.mutevideosound212.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.adapter.VideoAdapter;
import com.template.mutevideosound212.ads.MyBaseActivityWithAds;
import com.template.mutevideosound212.moduls.VideoItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LibraryVideoActivity extends MyBaseActivityWithAds implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Filled by loadVideos, which appends to it, and then given to the adapter; it must be emptied
     * before a reload or the old rows stay.
     */
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    private VideoAdapter adapter;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_video);

        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        // Initialize views
        backButton = findViewById(R.id.imgBackLibrary);
        recyclerView = findViewById(R.id.recyclerLib);
    }

    private void setupRecyclerView() {
        // Load videos and set up RecyclerView
        videoList = loadVideos();
        adapter = new VideoAdapter(videoList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<VideoItem> loadVideos() {
        // Load videos from the device's media store
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
        // A null projection asks for all columns, and DATE_MODIFIED DESC puts the latest-changed
        // video first.
        Cursor cursor = getContentResolver().query(videoUri, null, null, null, sortOrder);

        // A null cursor or an empty result skips the loop and leaves the list unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int dateIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

            do {
                String path = cursor.getString(dataIndex);
                String name = cursor.getString(nameIndex);
                // Strips a leading "number. " prefix and a trailing number; e.g. "3. clip" becomes
                // "clip" and "video2.5" becomes "video".
                name = name.replaceAll("^\\d+\\. |(?:\\d+\\.)?\\d+$", "");
                // DATE_MODIFIED is in seconds, so it is scaled by 1000L to milliseconds; the long
                // literal keeps the product from overflowing int.
                int timestamp = Integer.parseInt(cursor.getString(dateIndex));
                Date date = new Date(timestamp * 1000L);
                // The pattern starts with a space so the date stands apart from the title_date
                // text it is appended to below.
                String formattedDate = new SimpleDateFormat(" dd/MM/yyyy - hh:mm a").format(date);
                String durationStr = cursor.getString(durationIndex);

                String formattedDuration = null;
                try {
                    long duration = Long.parseLong(durationStr);
                    formattedDuration = formatDuration(duration); // Format duration in milliseconds
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Like the duration, a missing size leaves its label null.
                String sizeStr = cursor.getString(sizeIndex);
                String formattedSize = sizeStr == null ? null : formatSize(Long.parseLong(sizeStr));
                videoList.add(new VideoItem(path, name, getString(R.string.title_date) + formattedDate, formattedDuration, formattedSize));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return videoList;
    }


    /**
     * Splits milliseconds into whole hours, minutes and seconds. Hours appear only when non-zero,
     * and seconds are padded to two digits but minutes are not. 3,725,000 ms gives 1 h, 2 min, 5
     * s, so "1:2:05"; 65,000 ms gives "1:05".
     */
    public static String formatDuration(long durationMillis) {
        int hours = (int) (durationMillis / (1000 * 60 * 60));
        int minutes = (int) (durationMillis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((durationMillis % (1000 * 60)) / 1000);

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(":");
        }
        sb.append(minutes).append(":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);

        return sb.toString();
    }


    /**
     * Picks the largest unit whose value is strictly above 1 and prints it with two decimals.
     * 1,572,864 bytes is 1.5 MB, so "1.50 MB". Exactly 1024 bytes makes kb equal to 1, which is
     * not above 1, so it prints "1024.00 Bytes".
     */
    public static String formatSize(long size) {
        String suffix = null;
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;

        DecimalFormat dec = new DecimalFormat("0.00");
        if (tb > 1) {
            suffix = " TB";
            return dec.format(tb).concat(suffix);
        } else if (gb > 1) {
            suffix = " GB";
            return dec.format(gb).concat(suffix);
        } else if (mb > 1) {
            suffix = " MB";
            return dec.format(mb).concat(suffix);
        } else if (kb > 1) {
            suffix = " KB";
            return dec.format(kb).concat(suffix);
        } else {
            suffix = " Bytes";
            return dec.format(size).concat(suffix);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBackLibrary) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The no-argument Handler uses the calling thread's looper, here the main thread, so
            // the reload runs there 200 ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        // Cleared first because loadVideos appends to videoList; without this each
                        // reload would duplicate every row.
                        videoList.clear();
                        setupRecyclerView();
                    }
                }
            }, 200); // Delay in milliseconds (200ms in this case)
        }
    }
}
