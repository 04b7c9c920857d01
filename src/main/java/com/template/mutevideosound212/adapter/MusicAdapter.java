package com.template.mutevideosound212.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.moduls.ItemInfo;
import com.template.mutevideosound212.moduls.ItemListener;

import java.util.ArrayList;

/**
 * RecyclerView adapter for picking one music track, with preview playback. The saved selection
 * outlives any single adapter: savedPosition is static, and it is kept in "save_check" too.
 */
public class MusicAdapter extends RecyclerView.Adapter {
    private ArrayList<ItemInfo> musics;
    private Context context;
    /**
     * This must be set through setListener before a row is tapped or restoreSelection runs.
     * Otherwise the listener call throws NullPointerException.
     */
    private ItemListener listener;
    private int selectedPosition = -1;
    public static int savedPosition;
    private int playingPosition = -1;
    private MediaPlayer mediaPlayer;
    private int lastPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindMusic((MusicViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView playButton;
        private TextView nameText;
        private ImageView selectButton;
        private RelativeLayout background;

        public MusicViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imgPlayMusic);
            nameText = itemView.findViewById(R.id.txtNameMusic);
            selectButton =  itemView.findViewById(R.id.rdSelect);
            background = itemView.findViewById(R.id.rlBackgournd);
        }
    }

    public MusicAdapter(ArrayList<ItemInfo> musics, Context context) {
        this.musics = musics;
        this.context = context;
    }

    // inflate the item layout and create the holder
    public MusicViewHolder newViewHolder(final ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_recyclerview_music, parent, false);
        return new MusicViewHolder(view);
    }

    // display data at the specified position
    public void bindMusic(final MusicViewHolder holder, final int position) {
        // get data from your items at this position
        // change the contents of the item layout
        final ItemInfo item = musics.get(position);
        holder.nameText.setText(item.getName());
        // The tag on playButton holds 1 for paused or 2 for playing. It is reset to 1 on every
        // bind, so recycled rows start out paused.
        holder.playButton.setTag(1); // being paused.
        holder.selectButton.setTag(position);

        // On the very first play there is no player yet, so one is created and started, then the
        // method returns. In later plays with tag 1, control falls through. The previous row is
        // refreshed so its icon returns to play, and the shared player is released and recreated
        // for this row's path.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int prePosition = playingPosition;
                if ((int) holder.playButton.getTag() == 1) {
                    playingPosition = holder.getAdapterPosition();
                    holder.playButton.setImageResource(R.drawable.ic_pause_sl_music);
                    holder.playButton.setTag(2); // playing.
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(item.getPath()));
                        // create gives null for a track the media framework can't open.
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        return;
                    }
                } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    playingPosition = -1;
                    holder.playButton.setImageResource(R.drawable.ic_play_sl_music);
                    return;
                } else {
                    playingPosition = -1;
                    holder.playButton.setImageResource(R.drawable.ic_play_sl_music);
                    holder.playButton.setTag(1); // being paused.
                }
                if (prePosition != -1) {
                    notifyItemChanged(prePosition);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(item.getPath()));
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                } else if (mediaPlayer != null) {
                    playingPosition = position;
                    holder.playButton.setImageResource(R.drawable.ic_pause_sl_music);
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(item.getPath()));
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    holder.playButton.setTag(2); // playing.
                }
            }
        });
        // The icon follows playingPosition, so only the row that is currently playing shows pause
        // after a rebind.
        holder.playButton.setImageResource(playingPosition == position ?
                R.drawable.ic_pause_sl_music : R.drawable.ic_play_sl_music);
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection: the row selected before is cleared and refreshed before this
                // row's flag is toggled. Tapping the selected row again deselects it. In both
                // cases the listener receives the item.
                if (selectedPosition != -1 && (selectedPosition != position)) {
                    ItemInfo itemInfo = musics.get(selectedPosition);
                    itemInfo.setSelected(false);
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                if (item.isSelected()) {
                    musics.get(position).setSelected(false);
                } else {
                    musics.get(position).setSelected(true);
                }
                notifyItemChanged(position);
                listener.onItemSelected(item);
            }
        });
        if (item.isSelected()) {
            holder.selectButton.setImageResource(R.drawable.ic_choose_sl_music);
        } else {
            holder.selectButton.setImageResource(R.color.colorWhite);

        }
    }

    // return items count of music list
    @Override
    public int getItemCount() {
        return musics.size();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * If the "check_radio" flag in "save_check" is set, this reselects the row saved there and
     * reports it to the listener. The list must still contain that index.
     */
    public void restoreSelection() {
        final SharedPreferences preferences = context.getSharedPreferences("save_check", Context.MODE_PRIVATE);
        boolean check = preferences.getBoolean("check_radio", false);
        if (check) {
            savedPosition = preferences.getInt("saved_position", savedPosition);
            selectedPosition = savedPosition;
            ItemInfo info = musics.get(selectedPosition);
            info.setSelected(true);
            listener.onItemSelected(musics.get(savedPosition));
        }
    }

    /**
     * Call this only after a row has been selected, because savedPosition copies selectedPosition,
     * which is -1 until then. apply() writes the flag and the position asynchronously.
     */
    public void saveSelection() {
        SharedPreferences preferences = context.getSharedPreferences("save_check", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("check_radio", true);
        editor.putInt("saved_position", selectedPosition);
        editor.apply();
        savedPosition = selectedPosition;
    }

    /**
     * clear() removes every key in "save_check", and commit() writes the change synchronously. The
     * row at savedPosition is then unselected, the listener told, and the whole list is redrawn.
     */
    public void clearSelection() {
        SharedPreferences preferences = context.getSharedPreferences("save_check", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        ItemInfo info = musics.get(savedPosition);
        info.setSelected(false);
        listener.onItemSelected(info);
        notifyDataSetChanged();
    }

    /**
     * reset() leaves the player idle but does not release it. A later tap on play takes the path
     * that resets it and recreates it.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
