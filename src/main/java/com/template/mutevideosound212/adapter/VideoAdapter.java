/*
 * Shows each saved video as a row with its thumbnail, title, date, duration and size, and routes
 * the row's actions to the file at its path. Tapping the title or thumbnail goes through
 * watchVideo, which opens the player from an ad callback. The options button opens a popup menu:
 * its share entry sends the file through FileProvider, and its delete entry goes through
 * confirmDelete. On confirmation the file is deleted first, then scanMedia notifies the media
 * scanner, and only after that is the row removed from the list and the RecyclerView.
 */
package com.template.mutevideosound212.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.activity.WatchVideoActivity;
import com.template.mutevideosound212.ads.AdManager;
import com.template.mutevideosound212.ads.ResultCallback;
import com.template.mutevideosound212.moduls.VideoItem;

import java.io.File;
import java.util.ArrayList;

/**
 * RecyclerView adapter for the saved-video list. Each row plays, shares or deletes the file whose
 * path is VideoItem.getPath(). context must be an Activity because watchVideo casts it.
 */
public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and not copied, so deleting a row also removes the entry from the list the
     * caller passed in.
     */
    private ArrayList<VideoItem> videos;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always builds a VideoViewHolder; the adapter
        // has a single view type.
        bindItemView((VideoViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    /**
     * Looks up the row's views once per inflation, so binding doesn't search the view tree again
     * for each item.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView thumbnail;
        private TextView nameText, dateText, durationText, sizeText;
        private ImageView optionsButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlItemLibraryVideo);
            thumbnail =  itemView.findViewById(R.id.imgView);
            nameText =  itemView.findViewById(R.id.txtNameVideo);
            dateText =  itemView.findViewById(R.id.txtDate);
            durationText =  itemView.findViewById(R.id.txtTimeVideo);
            sizeText =  itemView.findViewById(R.id.txtSize);
            optionsButton =  itemView.findViewById(R.id.imgOptions);
        }
    }
    public VideoAdapter(ArrayList<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }
    // inflate the item layout and create the holder
    public VideoViewHolder newViewHolder(final ViewGroup parent, int i) {
        // The view-type argument is ignored. Passing parent with false applies the parent's layout
        // params but leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_recyclerviewlibary, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Fills the row from videos.get(position) and installs listeners that capture this bind-time
     * position; a later rebind replaces them with the row's current index.
     */
    public void bindItemView(final VideoViewHolder holder, final int position) {
        // get data from your items at this position
        // change the contents of the item layout
        final VideoItem videoItem = videos.get(position);
        // The file path serves the thumbnail, playback, sharing and deletion.
        Glide.with(context).load(videoItem.getPath())
                .centerCrop().into(holder.thumbnail);
        holder.nameText.setText(videoItem.getTitle());
        holder.dateText.setText(videoItem.getDate());
        holder.durationText.setText(videoItem.getDuration());
        holder.sizeText.setText(videoItem.getSize());

        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(context, Uri.fromFile(new File(videoItem.getPath())));
            long duration = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mp != null) {
            mp.release();
        }
        // The title and the thumbnail are both entry points to playback and do the same thing.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watchVideo(position);
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watchVideo(position);
            }
        });

        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PopupMenu is built on every tap, anchored to the tapped options button;
                // the menu resource is inflated into it just before show.
                PopupMenu optionsMenu = new PopupMenu(context, view);
                optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.i4:
                                // The same file path is shared as a single video/mp4 stream, read
                                // through the app's FileProvider, with the app name as the subject.
                                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(videoItem.getPath()));

                                Intent shareIntent = new Intent(
                                        Intent.ACTION_SEND);
                                shareIntent.setType("video/mp4");
                                // The read grant lets the receiving app open the content URI.
                                // getUriForFile above throws IllegalArgumentException when no
                                // provider with authority packageName plus ".provider" covers this
                                // file.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                                shareIntent
                                        .putExtra(
                                                Intent.EXTRA_SUBJECT,
                                                context.getString(R.string.app_name));
                                // The chooser lets the user pick a target each time, and its title
                                // is the share_with string.
                                context.startActivity(Intent.createChooser(shareIntent,
                                        context.getString(R.string.share_with)));
                                break;
                            // Delete doesn't act at once; it asks for confirmation first.
                            case R.id.i3:
                                confirmDelete(position);
                                break;
                        }
                        // Both handled branches fall through to returning false, so the click is
                        // reported as not consumed.
                        return false;
                    }
                });
                optionsMenu.getMenuInflater().inflate(R.menu.options_menu, optionsMenu.getMenu());
                optionsMenu.show();
            }
        });

    }

    // return items count of Video list
    @Override
    public int getItemCount() {
        // Reads the live list, so the count drops by one after each confirmed delete.
        return videos.size();
    }

    /**
     * Playback opens only from the callback given to AdManager.showAd, so the player starts when
     * that callback fires. The path goes in "uri_video" and "on_off_save" is set to "1"; request
     * code 200 lets the host Activity's onActivityResult tell this result apart.
     */
    private void watchVideo(final int position) {
        AdManager.showAd(new ResultCallback() {
            @Override
            public void onResult(Object o, int i) {
                Intent intent = new Intent(context, WatchVideoActivity.class);
                intent.putExtra("uri_video", videos.get(position).getPath());
                intent.putExtra("on_off_save", "1");
                ((Activity) context).startActivityForResult(intent, 200);

            }
        });
    }

    /**
     * The negative button only dismisses the dialog; every file and list change happens in the
     * positive button's handler.
     */
    private void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(
                context.getString(R.string.title_delete_video1));
        builder.setNegativeButton(context.getString(R.string.title_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(context.getString(R.string.title_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters here. scanMedia reads videos.get(position), so it has to
                        // run before the entry is removed from the list. A file that can't be
                        // deleted keeps its row.
                        File f = new File(videos.get(position).getPath());
                        if (!f.delete()) {
                            return;
                        }
                        scanMedia(position);
                        videos.remove(position);
                        // With five videos and position 1, removal leaves four, so the range call
                        // below covers indexes 1 to 3.
                        notifyItemRemoved(position);
                        // rebind the items that moved up so their click positions stay valid
                        notifyItemRangeChanged(position, videos.size() - position);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Broadcasts media-scanner requests so the media store can catch up with a deletion. From
     * KitKat on it requests a scan of DCIM/Camera; before that it sends ACTION_MEDIA_MOUNTED for
     * the whole external storage. In both cases it then requests a scan of the deleted file's own
     * path, which is why the entry must still be in the list.
     */
    private void scanMedia(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri
                    .fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            "Camera"));
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        Uri uri = Uri.fromFile(new File(videos.get(position).getPath()));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri));
    }


}
