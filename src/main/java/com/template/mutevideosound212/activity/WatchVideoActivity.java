/*
 * Plays one video file on a SurfaceView through MediaPlayer, with MediaControllerView driving this
 * activity as its PlayerControl. The "on_off_save" extra chooses the mode: "0" is a preview with a
 * save button, and any other number is a saved video with delete, rate and share options. Playback
 * setup runs in order: onCreate sets the data source, surfaceCreated binds the display and
 * prepares asynchronously, onPrepared attaches the controller, and the size listener fits the
 * surface. Saving copies every file from the hidden Movies subfolder chosen by "video_sound" to a
 * unique Mute_video*.mp4 in Movies, deletes the hidden folders and asks the media scanner to index
 * the new file. savedVideoPath, set by that export, is shared by the share and delete actions.
 */
package com.template.mutevideosound212.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.MainActivity;
import com.template.mutevideosound212.moduls.MediaControllerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WatchVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener, MediaControllerView.PlayerControl {
    private ImageView backButton;
    private TextView saveText;
    private ImageView playButton;
    private ImageView demoImage;
    private SurfaceView videoSurface;
    private MediaPlayer mediaPlayer;
    private MediaControllerView mediaController;
    private String videoUri;
    /**
     * Picks the hidden folder that exportVideos reads: "video_origin", "video_without_sound" or
     * "video_with_sound".
     */
    private String soundMode;
    private LinearLayout deleteLayout;
    private LinearLayout rateLayout;
    private LinearLayout shareLayout;
    /**
     * Null until exportVideos picks a destination; the delete dialog uses null to tell that
     * nothing was exported in this instance.
     */
    private String savedVideoPath;
    /**
     * Set by the size listener to the scaled surface size, which is also used for the thumbnail.
     */
    private int videoHeight;
    private int videoWidth;
    private Dialog dialog;
    /**
     * 0 means preview mode; any other value means the video is already saved.
     */
    private int onOffSave;
    private TextView toolbarTitle;
    private ImageView homeButton;
    private LinearLayout optionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watch_video);

        initViews();
        loadIntentExtras();

        // The callback is registered before the player exists, but surfaceCreated only arrives
        // after layout, and by then mediaPlayer is assigned.
        videoSurface.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaController = new MediaControllerView(this);

        try {
            // Listeners are set before prepareAsync so the prepared and size events reach them.
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // videoUri is passed as a plain path string.
            mediaPlayer.setDataSource(videoUri);
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        deleteLayout = findViewById(R.id.llDelete);
        rateLayout = findViewById(R.id.llRate1);
        shareLayout = findViewById(R.id.llShare1);
        backButton = findViewById(R.id.imgBackWatchVideo);
        homeButton = findViewById(R.id.imgHome);
        playButton = findViewById(R.id.imgPlayWatchVideo);
        demoImage = findViewById(R.id.imgVideoDemo);
        videoSurface = findViewById(R.id.videoView1);
        saveText = findViewById(R.id.imgSaveVideo);
        toolbarTitle = findViewById(R.id.txtToolbar);
        optionLayout = findViewById(R.id.llOnption);

    }

    private void loadIntentExtras() {
        videoUri = getIntent().getStringExtra("uri_video");
        soundMode = getIntent().getStringExtra("video_sound");
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so the
        // caller must supply a number as a string.
        onOffSave = Integer.parseInt(getIntent().getStringExtra("on_off_save"));

        // Preview hides home and the options and keeps the save button; saved mode hides save and
        // shows the options.
        if (onOffSave == 0) {
            homeButton.setVisibility(View.INVISIBLE);
            optionLayout.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.title_previewvideo));

        } else {
            optionLayout.setVisibility(View.VISIBLE);
            saveText.setVisibility(View.GONE);
            toolbarTitle.setText(getString(R.string.title_save_share));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgBackWatchVideo:
                // In preview the result is not yet saved, so leaving asks for confirmation first.
                if (onOffSave == 0) {
                    showBackDialog();
                } else {
                    onBackPressed();
                }
                break;

            case R.id.imgHome:
                //Avoid create n number of homescreens
                Intent intent = new Intent(this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought to the front and
                // every activity above it, including this one, is finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.imgSaveVideo:
                // Export must run before the deletes below, because it copies out of the same
                // hidden folders that are then removed. When it copied nothing, or a copy failed,
                // the folders stay and the failure is shown.
                if (!exportVideos()) {
                    Toast.makeText(this, getString(R.string.title_save_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
                File rootPath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                File directory = new File(rootPath, ".splitVideo");
                File directory2 = new File(rootPath, ".Remove_sound_video");
                File directory3 = new File(rootPath, ".AddMusic");
                if (directory.exists()) {
                    deleteRecursive(directory);
                }
                if (directory2.exists()) {
                    deleteRecursive(directory2);
                }
                if (directory3.exists()) {
                    deleteRecursive(directory3);
                }
                // savedVideoPath holds the last exported copy; a successful export always sets it.
                scanMediaFile(savedVideoPath);

                // The layout switches to the saved look, but onOffSave stays 0, so later share and
                // back presses still take their preview branches.
                saveText.setVisibility(View.GONE);
                homeButton.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.title_saved_successfully), Toast.LENGTH_SHORT).show();
                break;

            case R.id.imgPlayWatchVideo:

                // Hides the play overlay and the thumbnail placeholder so the surface shows
                // through.
                playButton.setVisibility(View.INVISIBLE);
                demoImage.setVisibility(View.INVISIBLE);
                mediaPlayer.start();
                break;

            case R.id.llDelete:

                showDeleteDialog();
                break;

            case R.id.llRate1:
                // Opens the store listing for this app's package name through ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + WatchVideoActivity.this.getPackageName())));
                break;

            case R.id.llShare1:
                Uri shareUri;
                // In preview mode the just-exported copy is shared; a video opened as saved shares
                // its own path. The receiver reads it through the app's FileProvider.
                if (onOffSave==0) {
                    // The authority "<package>.provider" must match a FileProvider declared under
                    // that name, or getUriForFile throws.
                    shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(savedVideoPath));
                }else {
                    shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(videoUri));
                }
                Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
                shareVideoIntent.setType("video/mp4");
                // The read grant lets the chosen app open the content URI without storage
                // permission.
                shareVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareVideoIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                shareVideoIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(shareVideoIntent, getString(R.string.share_with)));
                break;
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty folder. It returns false at the
     * first child that can't be deleted, leaving the rest in place. When list returns null, it
     * still tries to delete the folder itself.
     */
    public static boolean deleteRecursive(File path) {
        if (path.isDirectory()) {
            String[] children = path.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(path, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return path.delete();
    }

    private void showDeleteDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.title_delete_video1));
        builder.setNegativeButton(getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // With no export, the opened file itself is deleted and RESULT_OK is returned to
                // the caller. Otherwise only the exported copy is deleted and no result is set.
                // The return value of File.delete is ignored in both branches.
                if (savedVideoPath == null) {
                    File file = new File(videoUri);
                    file.delete();
                    scanMediaFile(videoUri);
                    setResult(RESULT_OK);
                    onBackPressed();

                } else {
                    File file = new File(savedVideoPath);
                    file.delete();
                    scanMediaFile(savedVideoPath);
                    onBackPressed();

                }

            }
        });

        builder.create().show();
    }

    private void showBackDialog() {
        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
        b.setTitle(getString(R.string.title_confirmation));
        b.setMessage(getString(R.string.title_notification_saved_video));
        // With cancel disabled, the user must choose OK or Cancel.
        b.setCancelable(false);
        b.setPositiveButton(getString(R.string.title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                onBackPressed();
            }
        });
        b.setNegativeButton(getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                di.dismiss();
            }
        });
        android.app.AlertDialog al = b.create();
        al.show();
    }
    /**
     * Sends two broadcasts. The first is a scan of the whole Movies folder on KitKat and later, or
     * a media-mounted signal for all external storage on older versions. The second is a scan of
     * the given file, so MediaStore can pick up a file that was added or removed.
     */
    private void scanMediaFile(String savedVideoPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(savedVideoPath)));
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Created during field initialisation, so it already exists when onCreate registers it.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            // The surface is sized to the video's pixel dimensions, scaled down with its aspect
            // ratio kept when larger than the container, and centered. The thumbnail is cropped to
            // the same box so it covers the surface until playback starts.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            View container = findViewById(R.id.videoSurfaceContainer1);
            // The scale is capped at 1, so small videos are never enlarged. A 1920x1080 video in a
            // 1080x1500 container gets min(0.5625, 1.389) = 0.5625 and becomes 1080x607. A 640x360
            // video gets ratios of 1.69 and 4.17, is capped at 1 and stays 640x360.
            float scale = Math.min(1f, Math.min((float) container.getWidth() / videoWidth, (float) container.getHeight() / videoHeight));
            videoWidth = (int) (videoWidth * scale);
            videoHeight = (int) (videoHeight * scale);

            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
            videoSurface.setLayoutParams(videoLayoutParams);

            Glide.with(getApplicationContext())
                    .load(videoUri)
                    .override(videoWidth, videoHeight)
                    .centerCrop()
                    .into(demoImage);

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the controller, and returning false leaves the event unconsumed.
        mediaController.show();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // The controller is attached only once preparation is done, so the calls it makes into
        // this PlayerControl reach a prepared player.
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.videoSurfaceContainer1));

    }

    @Override
    public void start() {
        // Hides the same overlays as the play button does before playback starts.
        playButton.setVisibility(View.INVISIBLE);
        demoImage.setVisibility(View.INVISIBLE);
        try {
            mediaPlayer.start();
        } catch (Exception e) {
        }
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Pauses, then requests the orientation opposite to the current one; isFullScreen reports
     * false in both orientations.
     */
    @Override
    public void toggleFullScreen() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Copies in 1 KB chunks and returns inputPath. IO errors are printed and thrown on; both streams
     * are closed either way.
     */
    public static String copyFile(String inputPath, String outputPath) throws IOException {
        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new FileOutputStream(outputPath);
            in = new FileInputStream(inputPath);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams may already be closed inside try; closing a file stream a second time
            // has no further effect.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return inputPath;
    }

    /**
     * listFiles returns null when the folder is missing, and the null check below then skips the
     * loop. Each file gets a fresh unique name, so savedVideoPath ends up naming the last copy. If
     * a copy fails partway, the earlier copies stay in Movies and false is returned.
     */
    private boolean exportVideos() {
        File videoDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        // files stays empty for an unknown soundMode, so nothing is exported. Each mode reads its
        // own hidden folder, and all of them name copies Mute_video.mp4. Returns false when
        // nothing was copied or a copy failed.
        File[] files = new File[0];
        String destinationPath = null;
        String extension = null;
        String fileName = null;
        String originFileName = null;
        String myFileName = null;

        if (soundMode.equals("video_origin")) {
            File dir = new File(videoDirPath, ".splitVideo");
            files = dir.listFiles();
            originFileName = "Mute_video";
            extension = ".mp4";

        } else if (soundMode.equals("video_without_sound")) {
            File dir = new File(videoDirPath, ".Remove_sound_video");
            files = dir.listFiles();
            myFileName = "Mute_video";
            extension = ".mp4";


        } else if (soundMode.equals("video_with_sound")) {
            File dir = new File(videoDirPath, ".AddMusic");
            files = dir.listFiles();
            fileName = "Mute_video";
            extension = ".mp4";

        }

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (soundMode.equals("video_origin")) {
                    destinationPath = getUniqueTargetPath(videoDirPath, originFileName, 0, extension);
                } else if (soundMode.equals("video_without_sound")) {
                    destinationPath = getUniqueTargetPath(videoDirPath, myFileName, 0, extension);

                } else if (soundMode.equals("video_with_sound")) {
                    destinationPath = getUniqueTargetPath(videoDirPath, fileName, 0, extension);
                }

                // Assigned before the copy, so after the loop it holds the last destination
                // chosen.
                savedVideoPath = destinationPath;
                try {
                    copyFile(files[i].getAbsolutePath(), destinationPath);

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return savedVideoPath != null;
    }

    /**
     * Tries the bare name first, then appends 1, 2 and so on. If Mute_video.mp4 and
     * Mute_video1.mp4 exist, the calls try 0, 1 and 2 and return .../Mute_video2.mp4.
     */
    private String getUniqueTargetPath(File videoDirPath, String baseName, int numPostfix, String extension) {
        File testFile;
        if (numPostfix == 0) {
            testFile = new File(videoDirPath, baseName + extension);
        } else {
            testFile = new File(videoDirPath, baseName + numPostfix + extension);
        }
        if (testFile.exists()) {
            return getUniqueTargetPath(videoDirPath, baseName, ++numPostfix, extension);
        } else {
            return testFile.getAbsolutePath();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
        // The display is set before the async prepare; onPrepared fires later, once preparation
        // completes. A player whose data source could not be set can't prepare and stays idle.
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A stopped player has to be prepared again before it can play. surfaceCreated calls
            // prepareAsync when the surface is created anew on return. Any error from stop is
            // swallowed.
            mediaPlayer.stop();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; the player must not be used after this.
        mediaPlayer.release();
    }

}
