/*
 * Trims a video to a chosen time range, drops its audio and can lay a music track over it, all by
 * chaining FFmpeg commands, then opens WatchVideoActivity on the result. The range comes from a
 * RangeSeekBar and is kept in the start and end fields, in milliseconds. A preview click runs
 * splitVideo. Each successful run's onSuccess then reads the mode flags and stepProcess, and
 * either starts the next step (strip audio, then add music) or finishes through openScreen. Music
 * is picked in SelectMusicActivity and comes back through onActivityResult with request code 200.
 */
package com.template.mutevideosound212.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.ads.AdManager;
import com.template.mutevideosound212.ads.MyBaseActivityWithAds;
import com.template.mutevideosound212.ads.ResultCallback;
import com.template.mutevideosound212.view.RangeSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFprobe;

import org.apache.commons.io.IOUtils;

public class MuteVideoActivity extends MyBaseActivityWithAds implements MediaPlayer.OnPreparedListener, View.OnClickListener {
    private RadioButton rdRemove, rdMusic;

    private ImageView imgPlay;
    private ImageView imgBackground;
    private ImageView imgPlayMute;

    private Dialog dialog;
    private TextView tv_percent;
    private TextView txtProcessing;
    private ProgressBar progressBar;

    /**
     * Length of the selected range in ms, set before each FFmpeg run; updateProgress divides by it
     * to get a percentage.
     */
    private double duration;
    /**
     * Path of the most recent FFmpeg output. It is passed to WatchVideoActivity, and once non-null
     * it makes the back button ask for confirmation.
     */
    private String urlOutput;
    /**
     * Label sent to WatchVideoActivity: "video_origin", "video_without_sound" or
     * "video_with_sound", depending on which branch of onSuccess finished the chain.
     */
    private String checkVideoSound = "video_origin";

    private TextView txtTimeCut;
    /**
     * Selected range bounds in ms, updated by SeekBarListener and read by splitVideo.
     */
    private long start;
    private long end;
    private RangeSeekBar rangeSeekBar;
    private VideoView videoView;
    /**
     * The video as first passed in the intent; it is what gets sent to SelectMusicActivity.
     */
    private String uri;
    private TextView txtTitleToolbar;
    private FFmpeg fFmpeg;
    private boolean isEnableRemoveSound;
    private TextView txtTimeVideoMute;
    private String musicUri;
    /**
     * When true the output has its sound removed (with or without music); when false onSuccess
     * opens the first result with the original sound.
     */
    private boolean checkRdMusic;
    /**
     * Chain position: 1 split, 2 strip audio, 3 add music. onSuccess advances it and onProgress
     * picks its label from it.
     */
    private int stepProcess;
    private boolean checkEnableRdRemove;
    private boolean checkEnableAddMusic;
    private String musicName;
    /**
     * True for remove-only mode; onActivityResult clears it once music is chosen, which routes
     * onSuccess to the three-step branch.
     */
    private boolean removeWithoutMusic;
    /**
     * Source for playback, the thumbnail and splitVideo; it may be replaced by the path returned
     * from SelectMusicActivity.
     */
    private String videoUri;
    private boolean isRemoveSound;
    /**
     * Together with isRemoveSound, this decides whether a click on rdRemove toggles the
     * remove-sound mode.
     */
    private boolean onlyEnableRdRemove;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_video);
        initViews();
        Intent intent = getIntent();
        uri = intent.getStringExtra("uri_video");

        videoUri = uri;

        // On this path the screen starts in remove-only mode. rdRemove is checked, and
        // onlyEnableRdRemove lets its clicks toggle the mode.
        if (musicUri != null) {
            checkRdMusic = true;

            rdRemove.setChecked(true);
            rdMusic.setChecked(true);
            checkEnableRdRemove = true;
            checkEnableAddMusic = true;


        } else {
            isRemoveSound = false;
            onlyEnableRdRemove = true;
            checkRdMusic = true;
            removeWithoutMusic = true;
            isEnableRemoveSound = true;
            rdRemove.setChecked(true);

        }

        // setDialog must run before any FFmpeg work, because RunFFMPEG's callbacks use the dialog
        // and its views.
        setDialog();
        fastCheckLoadFFMPEGBinary();
        initVideoView();
        initSeekBar();


    }

    private void initViews() {

        txtTitleToolbar = findViewById(R.id.txtTitleToolbar);
        imgPlay = findViewById(R.id.imgPlay);
        rdRemove = findViewById(R.id.rdRemove);
        rdMusic = findViewById(R.id.rdMucsic);

        imgBackground = findViewById(R.id.imgBackground);

        videoView = findViewById(R.id.videoView);

        txtTimeVideoMute = findViewById(R.id.txtTimeVideoMute);
        txtTimeCut = findViewById(R.id.txtTimeCut);
        rangeSeekBar = findViewById(R.id.rangeSeek);
        imgPlayMute = findViewById(R.id.imgPlayMute);


    }


    private void initVideoView() {
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.setOnPreparedListener(this);

    }


    /**
     * The seek bar starts at the full length, so an untouched range trims nothing.
     */
    private void initSeekBar() {

        start = 0;
        // end is the full length in ms, and videoUri is read here as a file path rather than
        // parsed as a URI. A video the player can't open gives 0.
        end = SelectVideoActivity.readDuration(getApplication(), videoUri);


        rangeSeekBar.setOnRangeSeekBarChangeListener(new SeekBarListener());
        rangeSeekBar.setSelectedMinValue((int) start);
        rangeSeekBar.setSelectedMaxValue((int) end);

        txtTimeCut.setText(formatTime(start));
        txtTimeVideoMute.setText(formatTime(end));


    }

    class SeekBarListener implements RangeSeekBar.RangeValueListener<Integer> {
        @Override
        public void onRangeChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {
            // Moving a thumb pauses playback and switches the controls back to their play state.
            if (videoView.isPlaying()) {
                imgPlay.setVisibility(View.VISIBLE);
                videoView.pause();
                isPlaying = false;
                imgPlayMute.setImageResource(R.drawable.ic_play_mute);

            }
            // A start under 0.7 s snaps to 0, so 650 ms is shown and stored as 00:00.
            if (minValue < 700) {
                minValue = 0;
            }
            txtTimeCut.setText(formatTime(minValue));
            txtTimeVideoMute.setText(formatTime(maxValue));

            // If the max thumb did not change, the min thumb moved, so the video seeks to the new
            // start; if the min did not change, it seeks to the new end to preview it. Comparing
            // against the previous start and end is why they are updated only after this check.
            if (end == maxValue) {

                imgBackground.setVisibility(View.GONE);
                videoView.seekTo(minValue);

            } else if (start == minValue) {
                videoView.seekTo(maxValue);
                imgBackground.setVisibility(View.GONE);

            }

            start = minValue;
            end = maxValue;

        }
    }

    private void setDialog() {
        imgBackground.setVisibility(View.VISIBLE);
        txtTitleToolbar.setText(getString(R.string.title_mute_video));
        Glide.with(getApplicationContext()).
                load(videoUri).centerCrop().
                into(imgBackground);


        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_ffmpeg);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the user cannot dismiss the progress dialog while a command runs;
        // only openScreen or onFailure close it.
        dialog.setCancelable(false);

        tv_percent = dialog.findViewById(R.id.tv_percent);
        txtProcessing = dialog.findViewById(R.id.txtProcessing);

        progressBar = dialog.findViewById(R.id.txtprogress);
    }

    /**
     * Each supported binary is run once with -version, and the empty handlers discard its output.
     * An unsupported one is only logged.
     */
    private void fastCheckLoadFFMPEGBinary() {

        if (FFmpeg.getInstance(this).isSupported()) {
            checkFfmpeg();
        } else {
            Log.d("##A", "ffmpeg not supported!");
        }
        if (FFprobe.getInstance(this).isSupported()) {
            checkFfprobe();
        } else {
            Log.d("##A", "ffprobe not supported!");
        }
    }

    private void checkFfmpeg() {
        final ExecuteBinaryResponseHandler response = new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onProgress(String message) {
            }
        };

        FFmpeg.getInstance(this).execute(new String[]{"-version"}, response);
    }

    private void checkFfprobe() {
        final ExecuteBinaryResponseHandler response = new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onProgress(String message) {
            }
        };

        FFprobe.getInstance(this).execute(new String[]{"-version"}, response);

    }


    /**
     * Runs one FFmpeg command asynchronously. Its callbacks drive the progress dialog, and
     * onSuccess starts the next step of the chain.
     */
    private void RunFFMPEG(String[] commands) {
        final ExecuteBinaryResponseHandler response = new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }


            @Override
            public void onFinish() {
                tv_percent.setText("100%");

            }

            @Override
            public void onSuccess(String message) {
                // Original-sound mode: the first success finishes the chain.
                if (!checkRdMusic) {
                    checkVideoSound = "video_origin";
                    openScreen();
                } else {
                    // Remove-only mode: split (1), then strip audio (2), then open the result.
                    if (removeWithoutMusic && checkRdMusic) {
                        if (stepProcess == 1) {
                            stepProcess = 2;
                            removeSoundFromSegments();
                        } else if (stepProcess == 2) {

                            checkVideoSound = "video_without_sound";
                            openScreen();

                        }
                    } else {
                        // Music mode: split (1), strip audio (2), add music (3), then open the
                        // result. With no music chosen, this branch does nothing.
                        if (checkRdMusic && checkEnableAddMusic) {

                            if (stepProcess == 1) {
                                stepProcess = 2;
                                removeSoundFromSegments();
                            } else if (stepProcess == 2) {
                                stepProcess = 3;
                                addMusicToSegments();
                            } else if (stepProcess == 3) {

                                checkVideoSound = "video_with_sound";
                                openScreen();

                            }
                        }

                    }
                }
            }

            @Override
            public void onProgress(String message) {
                if (stepProcess == 1) {
                    txtProcessing.setText(getString(R.string.title_split_video));
                } else if (stepProcess == 2) {
                    txtProcessing.setText(getString(R.string.title_remove_sound_video));
                } else if (stepProcess == 3) {
                    txtProcessing.setText(getString(R.string.title_add_music_video));
                }
                updateProgress(message);
            }

            @Override
            public void onFailure(String message) {
                // A failure stops the chain where it is; no later step is started.
                dialog.dismiss();
                Toast.makeText(MuteVideoActivity.this, getString(R.string.title_ffmpeg), Toast.LENGTH_SHORT).show();
            }
        };
        FFmpeg.getInstance(this).execute(commands, response);
    }

    private void openScreen() {
        dialog.dismiss();
        // The next screen opens only from the ad callback, whatever status it reports.
        AdManager.showAd(new ResultCallback() {
            @Override
            public void onResult(Object obj, int status) {
                Intent intent = new Intent(MuteVideoActivity.this, WatchVideoActivity.class);
                intent.putExtra("uri_video", urlOutput);
                intent.putExtra("video_sound", checkVideoSound);
                intent.putExtra("on_off_save", "0");

                startActivity(intent);
            }
        });



    }


    /**
     * Reads the "time=HH:MM:SS.xx" value from an FFmpeg progress line and turns it into a
     * percentage of duration. "time=00:00:05.00 bitrate=..." with duration 20,000 ms gives 5 / 20
     * × 100 = 25%. Lines without "time=" are ignored.
     */
    public void updateProgress(String message) {
        if (message.contains("time=")) {
            String arr = message.split("time=")[1];
            String[] newTime = arr.split(":");
            float time = (Integer.parseInt(newTime[0])) * 3600 + (Integer.parseInt(newTime[1])) * 60 + (Float.valueOf(newTime[2].split(" ")[0]));
            tv_percent.setText((int) ((time / (duration / 1000)) * 100) + "%");
            progressBar.setProgress((int) ((time / (duration / 1000)) * 100));

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtPreviewVideo:
                // In a remove-sound mode the chain starts at step 1. In music mode it starts only
                // once a track has been chosen; otherwise the click does nothing.
                if (checkRdMusic) {
                    stepProcess = 1;
                    if (removeWithoutMusic && checkRdMusic) {
                        splitVideo();
                    } else {
                        if (checkRdMusic && checkEnableAddMusic) {
                            splitVideo();

                        }
                    }
                } else {
                    // Original-sound mode still splits to apply the trim; onSuccess then opens
                    // that split output directly.
                    stepProcess = 2;
                    splitVideo();
                }


                break;
            case R.id.rdMucsic:
                // The radio's checked state is reset to whether music has been chosen, so a click
                // alone does not check it.
                if (musicUri == null) {
                    rdMusic.setChecked(false);
                } else {
                    rdMusic.setChecked(true);

                }
                AdManager.showAd(new ResultCallback() {
                    @Override
                    public void onResult(Object obj, int status) {
                        Intent intent = new Intent(getApplicationContext(), SelectMusicActivity.class);
                        intent.putExtra("uri_video", uri);
                        // "1" tells SelectMusicActivity that music was already picked, "0" that
                        // none was.
                        if (musicUri == null) {
                            intent.putExtra("check_add_music", "0");
                        } else {
                            intent.putExtra("check_add_music", "1");

                        }
                        startActivityForResult(intent, 200);
                    }
                });



                break;
            case R.id.imgBlackSlowAndSpeedVideo:
                // With no output produced yet, back leaves at once; otherwise the user confirms
                // first.
                if (urlOutput == null) {
                    onBackPressed();
                } else {
                    showDialog();

                }


                break;
            case R.id.imgPlay:
                isPlaying = true;
                imgPlay.setVisibility(View.GONE);

                imgBackground.setVisibility(View.GONE);
                imgPlayMute.setImageResource(R.drawable.ic_pause_mute);

                try {
                    videoView.start();
                } catch (Exception e) {

                }


                break;
            case R.id.rdRemove:
                // Clicks toggle the mode only when one of these two flags permits it.
                if (isRemoveSound) {
                    toggleRemoveSound(view);
                } else if (onlyEnableRdRemove) {
                    toggleRemoveSound(view);
                }

                break;
            case R.id.imgPlayMute:
                imgBackground.setVisibility(View.GONE);

                // Play state is tracked by the isPlaying flag, not read from the VideoView.
                if (!isPlaying) {
                    isPlaying = true;
                    imgPlay.setVisibility(View.GONE);
                    try {
                        imgPlayMute.setImageResource(R.drawable.ic_pause_mute);
                        videoView.start();
                    } catch (Exception e) {

                    }
                } else {
                    isPlaying = false;
                    imgPlay.setVisibility(View.VISIBLE);

                    try {
                        imgPlayMute.setImageResource(R.drawable.ic_play_mute);
                        videoView.pause();
                    } catch (Exception e) {

                    }

                }

                break;


        }
    }

    /**
     * XOR with true flips the flag. Turning it off returns to original-sound mode, hides the music
     * option and forgets any chosen track. Turning it on selects remove-only mode.
     */
    private void toggleRemoveSound(View view) {
        isEnableRemoveSound ^= true;
        RadioButton button = (RadioButton) view;
        if (isEnableRemoveSound) {
            removeWithoutMusic = true;
            checkRdMusic = true;
            rdMusic.setVisibility(View.VISIBLE);
        } else {
            checkRdMusic = false;
            rdMusic.setText(getString(R.string.title_music));
            rdMusic.setChecked(false);
            rdMusic.setVisibility(View.INVISIBLE);
            musicName = "";
            musicUri = null;
            checkEnableAddMusic = false;
        }
        button.setChecked(isEnableRemoveSound);
    }


    /**
     * Step 2: reads every file splitVideo wrote into .splitVideo and wipes and recreates
     * .Remove_sound_video. It then copies each file's streams unchanged with "-c copy" and drops
     * the audio with "-an". Each file starts its own FFmpeg run.
     */
    public void removeSoundFromSegments() {
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File splitDir = new File(moviesDir, ".splitVideo");
        File[] segments = splitDir.listFiles();
        File dirRemoveSoundVideo = new File(moviesDir, ".Remove_sound_video");
        if (dirRemoveSoundVideo.exists()) {
            deleteRecursive(dirRemoveSoundVideo);
        }
        dirRemoveSoundVideo.mkdir();

        for (int i = 0; i < segments.length; i++) {
            urlOutput = new File(dirRemoveSoundVideo, "remove_sound_video" + "%03d" + ".mp4").getAbsolutePath();
            duration = end - start;

            String[] commands = new String[]{
                    "-i", segments[i].getAbsolutePath(),
                    "-c", "copy",
                    "-an",
                    urlOutput
            };
            RunFFMPEG(commands);
        }
    }

    /**
     * Step 3: pairs each silent file with the chosen track, copied to the cache so FFmpeg can read
     * it by path. "-vcodec copy" keeps the video as is, and "-shortest" ends the output with the
     * shorter input.
     */
    private void addMusicToSegments() {
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File removeSoundDir = new File(moviesDir, ".Remove_sound_video");
        File[] segments = removeSoundDir.listFiles();
        File dirAddMusic = new File(moviesDir, ".AddMusic");
        if (dirAddMusic.exists()) {
            deleteRecursive(dirAddMusic);
        }
        dirAddMusic.mkdir();

        for (int i = 0; i < segments.length; i++) {
            urlOutput = new File(dirAddMusic, "add_music_video" + "%03d" + ".mp4").getAbsolutePath();
            duration = end - start;
            String[] commands = new String[]{
                    "-i", segments[i].getAbsolutePath(),
                    "-i", getFilePathFromUri(Uri.parse(musicUri), MuteVideoActivity.this),
                    "-vcodec", "copy",
                    "-shortest",
                    urlOutput

            };
            RunFFMPEG(commands);
        }
    }


    /**
     * Step 1: wipes .splitVideo, then re-encodes the selected range of videoUri. It uses MPEG-4
     * video at 2,097,152 bit/s and stereo 22,050 Hz audio at 48,000 bit/s. "-y" overwrites an
     * existing output.
     */
    private void splitVideo() {
        String timeFinal;
        String timeStart;

        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File splitDir = new File(moviesDir, ".splitVideo");
        if (splitDir.exists()) {
            deleteRecursive(splitDir);
        }
        splitDir.mkdir();
        urlOutput = new File(splitDir, "split_video" + "%03d" + ".mp4").getAbsolutePath();
        duration = end - start;
        // The ms bounds are cut to whole seconds. Start 12,500 and end 30,000 give "-ss 12" and
        // "-t 17", so fractions of a second are dropped.
        timeStart = "" + start / 1000;
        timeFinal = "" + (end - start) / 1000;

        String[] commands = new String[]{
                "-ss", timeStart,
                "-y",
                "-i", videoUri,
                "-t", timeFinal,
                "-vcodec", "mpeg4",
                "-b:v", "2097152",
                "-b:a", "48000",
                "-ac", "2",
                "-ar", "22050",
                urlOutput

        };
        RunFFMPEG(commands);
    }


    /**
     * The content is copied into the external cache under the name after the last separator,
     * replacing any file of that name; a failed copy leaves no file there. Returns null when no
     * name can be taken.
     */
    public String getFilePathFromUri(Uri uri, Context context) {
        String filename = getFileNameFromUri(uri);

        if (!TextUtils.isEmpty(filename)) {
            File file = new File(context.getExternalCacheDir() + File.separator + filename);
            copyUriToFile(context, uri, file);

            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public void copyUriToFile(Context context, Uri uri, File file) {
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            // A null stream returns before the output file is created.
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return;
            }

            outputStream = new FileOutputStream(file);
            IOUtils.copy(inputStream, outputStream);
            inputStream.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // Also closes both streams when the copy throws; closing the already closed ones again
            // does nothing.
            IOUtils.closeQuietly(inputStream, outputStream);
        }
    }


    public String getFileNameFromUri(Uri uri) {
        if (uri == null) return null;

        String filename = null;
        String path = uri.getPath();

        // Everything after the last '/' becomes the name. With no '/', null is returned.
        int cut = path.lastIndexOf('/');
        if (cut != -1)
            filename = path.substring(cut + 1);

        return filename;
    }

    /**
     * Deletes depth-first, children before their directory. It stops and returns false at the
     * first item that cannot be deleted; a directory whose listing is null is deleted directly.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.title_confirmation));
        builder.setMessage(getString(R.string.title_notification_saved_video));
        builder.setCancelable(false);
        // Inside these listeners, dialog is the AlertDialog's own DialogInterface, not the
        // progress dialog field.
        builder.setPositiveButton(getString(R.string.title_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();

            }
        });


        builder.setNegativeButton(getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * 3,725,000 ms gives "1:02:05"; anything under an hour omits the hour, so 65,000 ms gives
     * "01:05".
     */
    private String formatTime(long time) {
        long second = (time / 1000) % 60;
        long minute = ((time / 1000) / 60) % 60;
        long hour = ((time / 1000) / 60) / 60;

        if (hour > 0) {
            return String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Set by the play buttons and by SeekBarListener when it pauses; read only by the imgPlayMute
     * toggle.
     */
    private boolean isPlaying = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            musicUri = data.getStringExtra("uri_music");
            musicName = data.getStringExtra("name_video");
            // The video path is replaced by the one SelectMusicActivity returns, so later splits
            // read from it.
            videoUri = data.getStringExtra("uri_video");

            rdMusic.setText(musicName);
            rdMusic.setChecked(true);
            checkEnableAddMusic = true;
            // Picking music switches onSuccess to the three-step music chain, and the player
            // controls are reset to their stopped state.
            removeWithoutMusic = false;
            imgBackground.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            imgPlayMute.setImageResource(R.drawable.ic_play_mute);
            isPlaying = false;



        }
    }


}
