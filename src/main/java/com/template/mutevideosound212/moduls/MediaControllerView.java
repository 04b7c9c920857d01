/*
 * Builds its bar in code and puts nothing on screen until show() is called. Both setMediaPlayer
 * and setAnchorView must be called before that; show() returns early if either is missing, and the
 * button and seek handlers call the player directly. show() attaches the view to the bottom of the
 * anchor, enables the controls from the player's capabilities, restarts a once-a-second progress
 * loop and re-arms the hide timer. The hider stops the loop and detaches the view, and leaving the
 * window cancels both callbacks. The dragging flag is shared between the seek listener and the
 * progress loop.
 */
package com.template.mutevideosound212.moduls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.template.mutevideosound212.activity.LibraryVideoActivity;

/**
 * Playback controls laid over an anchor view: play/pause, a seek bar with position and duration,
 * and a full-screen button, each acting through the PlayerControl. show() puts them up; they hide
 * again after a few seconds without a touch.
 */
public class MediaControllerView extends FrameLayout {

    public interface PlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Milliseconds the controls stay up after the last show(); a seek-bar drag cancels the
     * countdown until the finger lifts.
     */
    private static final int TIMEOUT = 3000;
    /**
     * Progress 0..1000 maps linearly onto 0..duration, so one step is duration/1000 ms, e.g. 60 ms
     * for a 60,000 ms clip.
     */
    private static final int SEEK_MAX = 1000;

    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;
    private PlayerControl player;
    private ViewGroup anchor;
    /**
     * Set while a finger holds the seek thumb, so updateProgress leaves the bar and the times
     * alone and does not pull the thumb back mid-drag.
     */
    private boolean dragging;

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            // The loop is stopped before the view leaves the anchor, so no updates keep running
            // for hidden controls.
            removeCallbacks(progressUpdater);
            if (anchor != null) {
                anchor.removeView(MediaControllerView.this);
            }
        }
    };

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself every second; it ends only through removeCallbacks in show(), the
            // hider or onDetachedFromWindow.
            postDelayed(this, 1000);
        }
    };

    public MediaControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));

        pauseButton = new ImageButton(context);
        // Toggles on the player's current state, then show() keeps the controls up for another
        // timeout and its posted update swaps the icon right away.
        pauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            show();
        });
        currentTime = timeText(context);
        endTime = timeText(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Long math keeps duration times progress from overflowing int: 3,000,000 ms
                    // times 1000 would pass the int limit. For example, progress 500 on a 60,000
                    // ms clip seeks to 30,000 ms.
                    int position = (int) ((long) player.getDuration() * progress / SEEK_MAX);
                    player.seekTo(position);
                    currentTime.setText(LibraryVideoActivity.formatDuration(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Keeps the controls up for the whole drag; onStopTrackingTouch restarts the
                // timeout through show().
                removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
        ImageButton fullScreenButton = new ImageButton(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreenButton.setOnClickListener(v -> {
            player.toggleFullScreen();
            show();
        });

        bar.addView(pauseButton);
        bar.addView(currentTime);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(endTime);
        bar.addView(fullScreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(8, 0, 8, 0);
        return text;
    }

    public void setMediaPlayer(PlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    /** Puts the controls over the anchor, or keeps them up, for a few more seconds. */
    public void show() {
        if (anchor == null || player == null) {
            return;
        }
        // Attached only on the first call; later calls just refresh the controls and extend the
        // timeout.
        if (getParent() == null) {
            anchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        pauseButton.setEnabled(player.canPause());
        seekBar.setEnabled(player.canSeekBackward() || player.canSeekForward());
        // Removing before posting keeps exactly one loop alive even when show() is called again
        // and again.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        removeCallbacks(hider);
        postDelayed(hider, TIMEOUT);
    }

    /** Off the window, as when the screen closes and releases its player, the updates stop. */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        removeCallbacks(hider);
        super.onDetachedFromWindow();
    }

    private void updateProgress() {
        pauseButton.setImageResource(player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            // Scales the position to 0..1000, e.g. 15,000 of 60,000 ms gives 250. The step is
            // skipped while the duration is 0 or unknown, which avoids dividing by zero.
            seekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
        }
        // Buffer percent to seek-bar units: 40 percent becomes 400.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
        currentTime.setText(LibraryVideoActivity.formatDuration(position));
        endTime.setText(LibraryVideoActivity.formatDuration(duration));
    }
}
