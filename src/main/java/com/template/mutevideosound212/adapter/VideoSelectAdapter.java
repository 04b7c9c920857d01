/*
 * Backs an AdapterView of selectable videos, showing each video's thumbnail, its duration and a
 * check mark when its VideoItem reports itself selected. getView recycles convertView and keeps
 * the child views in a VideoSelectViewHolder stored as the view's tag, so the lookups happen once
 * per inflated view. The adapter only reads the selection flag; a changed flag shows once the rows
 * are redrawn.
 */
package com.template.mutevideosound212.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.moduls.VideoItem;

import java.util.ArrayList;

public class VideoSelectAdapter extends BaseAdapter {

    private ArrayList<VideoItem> videos;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids don't distinguish rows.
        return 0;
    }

    public VideoSelectAdapter(ArrayList<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    public VideoItem getVideo(int index) {
        return videos.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSelectViewHolder holder = null;
        if (convertView == null) {
            // With a null root, the layout's own layout_ attributes are dropped and the
            // AdapterView supplies default params.
            convertView = inflater.inflate(R.layout.custom_select_video,
                    null);
            holder = new VideoSelectViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.imgVideo);
            holder.checkIcon = convertView.findViewById(R.id.imgCheckVideo);
            holder.durationText = convertView.findViewById(R.id.txtDuration);
            convertView.setTag(holder);
        } else {
            holder = (VideoSelectViewHolder) convertView.getTag();
        }

        VideoItem video = videos.get(position);

        // The file path is the thumbnail's source.
        Glide.with(context).load(video.getPath())
                .centerCrop().into(holder.thumbnail);
        holder.durationText.setText(video.getDuration());
        // Both branches are needed because a recycled view keeps the previous row's icon state;
        // GONE also frees the icon's space.
        if (video.isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A plain holder with no logic; one instance lives in each inflated row's tag.
     */
    static class VideoSelectViewHolder {
        private ImageView thumbnail;
        private ImageView checkIcon;
        private TextView durationText;
    }
}
