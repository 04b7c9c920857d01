/*
 * Lists every video in external MediaStore storage, most recently modified first, in a grid and
 * sends the chosen one to MuteVideoActivity. A tap picks a video and goes straight on. A long
 * press toggles a single selection mark and reveals the OK button, which then goes on with the
 * last picked path. Both paths read the clip's length with a short-lived MediaPlayer and store it
 * in preferences under "duration". Both open the next screen only from inside the callback of
 * AdManager.showAd. The shared state is selectedVideoPath, which either listener sets and the OK
 * button reads.
 */
package com.template.mutevideosound212.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.adapter.VideoSelectAdapter;
import com.template.mutevideosound212.ads.AdManager;
import com.template.mutevideosound212.ads.MyBaseActivityWithAds;
import com.template.mutevideosound212.ads.ResultCallback;
import com.template.mutevideosound212.moduls.PrefsHelper;
import com.template.mutevideosound212.moduls.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class SelectVideoActivity extends MyBaseActivityWithAds implements View.OnClickListener {
    private GridView videoGrid;
    /**
     * Filled by loadVideos in cursor order, so a grid position is also an index into this list.
     */
    private ArrayList<VideoItem> videoList;
    private ImageView backButton;
    private ImageView okButton;
    /**
     * Set by both the tap and the long-press listener; the last one wins, and the OK button reads
     * it.
     */
    private String selectedVideoPath;
    /**
     * The last long-pressed index in this instance's list.
     */
    private int selectedPosition = -1;
    private VideoSelectAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_video);

        // initViews must run first because setupGrid attaches the adapter to videoGrid.
        initViews();
        setupGrid();
    }

    private void initViews() {
        videoGrid = findViewById(R.id.gridViewVideo);
        backButton = findViewById(R.id.imgBackSelectVideo);
        okButton = findViewById(R.id.imgOK);
    }

    private void setupGrid() {
        // Created before loadVideos, which only appends to it.
        videoList = new ArrayList<>();
        loadVideos();
        videoAdapter = new VideoSelectAdapter(videoList, this);
        videoGrid.setAdapter(videoAdapter);

        videoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The OK button appears on the first long press and nothing here hides it again.
                okButton.setVisibility(View.VISIBLE);
                selectedVideoPath = videoList.get(position).getPath();
                // Only the previous item's mark is cleared, so at most one item is marked.
                // Long-pressing 2 and then 5 unmarks 2 and marks 5. Long-pressing 5 again unmarks
                // it, yet selectedVideoPath still holds 5's path.
                if (selectedPosition != -1 && selectedPosition != position) {
                    videoList.get(selectedPosition).setSelected(false);
                }
                selectedPosition = position;
                if (videoList.get(position).isSelected()){
                    videoList.get(position).setSelected(false);
                }else{
                    videoList.get(position).setSelected(true);
                }
                // Redraws the grid so the adapter shows the changed selected flags.
                videoAdapter.notifyDataSetChanged();
                // The clip's length in milliseconds is stored under "duration" in preferences,
                // overwriting any earlier value.
                int duration = readDuration(getApplication(), selectedVideoPath);
                PrefsHelper.putInt(getApplication(),"duration",duration);

                return true;
            }
        });
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedVideoPath = videoList.get(position).getPath();
                // The duration is stored before the ad is shown, so it is already saved when the
                // next screen starts.
                int duration = readDuration(getApplication(), selectedVideoPath);
                PrefsHelper.putInt(getApplication(),"duration",duration);
                if (selectedVideoPath != null) {
                    // The next screen starts only when AdManager calls back; the callback's
                    // arguments are not used.
                    AdManager.showAd(new ResultCallback() {
                        @Override
                        public void onResult(Object r, int type) {
                            Intent intent = new Intent(SelectVideoActivity.this, MuteVideoActivity.class);
                            intent.putExtra("uri_video", selectedVideoPath);
                            startActivity(intent);
                        }
                    });

                }
            }
        });

    }

    /**
     * The length in milliseconds of the video file at path, read from a throwaway player that is
     * released again. A video the player can't open gives 0.
     */
    public static int readDuration(Context context, String path) {
        // MediaPlayer.create returns null when the file can't be opened, which is why duration
        // starts at 0.
        MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        int duration = 0;
        if (mp != null) {
            duration = mp.getDuration();
            // Releases the native player right away instead of leaving it to garbage collection.
            mp.release();
        }
        return duration;
    }

    private void loadVideos() {
        ContentResolver cr = getContentResolver();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // DATE_MODIFIED descending puts the most recently changed videos first.
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
        // A null projection asks for every column, including DATA and DURATION.
        Cursor cur = cr.query(videoUri, null, null, null, sortOrder);

        // moveToFirst is false for an empty result, and the list then stays empty.
        if (cur != null && cur.moveToFirst()) {
            int pathColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
            int durationColumn = cur.getColumnIndex(MediaStore.Video.Media.DURATION);

            do {
                String videoPath = cur.getString(pathColumn);
                String videoDuration = cur.getString(durationColumn);

                // Stays null when DURATION is missing or not numeric. Long.parseLong throws
                // NumberFormatException for null as well, so that case is caught too.
                String formattedDuration = null;
                try {
                    long duration = Long.parseLong(videoDuration);
                    formattedDuration = LibraryVideoActivity.formatDuration(duration);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                VideoItem item = new VideoItem(videoPath, formattedDuration);
                videoList.add(item);
            } while (cur.moveToNext());
        }
        // The cursor is closed even when it held no rows.
        if (cur != null) {
            cur.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgBackSelectVideo:

                onBackPressed();
                break;

            case R.id.imgOK:

                // OK does nothing until a tap or long press has set a path.
                if (selectedVideoPath != null) {
                    AdManager.showAd(new ResultCallback() {
                        @Override
                        public void onResult(Object r, int type) {
                            Intent intent = new Intent(SelectVideoActivity.this, MuteVideoActivity.class);
                            intent.putExtra("uri_video", selectedVideoPath);
                            startActivity(intent);
                        }
                    });

                }
                break;
        }
    }
}
