/*
 * Lists seven bundled audio tracks through MusicAdapter and lets the user pick one to return to
 * the screen that started this one. The adapter reports each pick back through onItemSelected,
 * which keeps the track's path, name and selected flag. The add button returns the pick as an
 * activity result only when a track is still marked selected. The back button stops preview
 * playback and asks for confirmation before leaving without a result. The caller must pass
 * "check_add_music", and the value "0" clears any selection the adapter restored.
 */
package com.template.mutevideosound212.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mute.video.mutevideosound687.R;
import com.template.mutevideosound212.adapter.MusicAdapter;
import com.template.mutevideosound212.ads.MyBaseActivityWithAds;
import com.template.mutevideosound212.moduls.ItemInfo;
import com.template.mutevideosound212.moduls.ItemListener;

import java.util.ArrayList;

public class SelectMusicActivity extends MyBaseActivityWithAds implements View.OnClickListener, ItemListener {
    private ImageView backButton;
    private TextView addMusicButton;
    private RecyclerView musicRecycler;
    private MusicAdapter musicAdapter;
    /**
     * Filled once by addMusicItems before the adapter is built, and the adapter is given this same
     * list.
     */
    private ArrayList<ItemInfo> musicList = new ArrayList<>();
    /**
     * Stays null until the adapter reports its first pick, and onClick treats null as nothing
     * chosen.
     */
    private String selectedMusicUri = null;
    private String videoUri;
    /**
     * Copies the item's selected flag from the latest callback, so a track that was picked and
     * then unpicked leaves a path here but blocks returning it.
     */
    private boolean musicReady;
    private String musicName;
    private String checkAddMusic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        // initViews must run first because setupRecycler attaches the adapter to musicRecycler.
        initViews();
        setupRecycler();
        videoUri = getIntent().getStringExtra("uri_video");
        checkAddMusic =getIntent().getStringExtra("check_add_music");
        // getStringExtra gives null when the extra is absent, so the caller must supply it; "0"
        // drops the selection restored in setupRecycler, and any other value keeps it.
        if (checkAddMusic.equalsIgnoreCase("0")) {
            musicAdapter.clearSelection();
        }
    }

    private void initViews() {
        musicRecycler = findViewById(R.id.recyclerMusic);
        backButton = findViewById(R.id.imgBackSelectMusic);
        addMusicButton = findViewById(R.id.imgAddMusic);
    }

    private void setupRecycler() {
        addMusicItems();
        musicAdapter = new MusicAdapter(musicList, this);
        musicAdapter.setListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        musicRecycler.setLayoutManager(llm);
        musicRecycler.setAdapter(musicAdapter);
        // Runs after the adapter is attached to the list; onCreate may still clear this selection
        // afterwards.
        musicAdapter.restoreSelection();
    }

    private void addMusicItems() {
        musicList.add(new ItemInfo("AL 2", "android.resource://" + getPackageName() + "/" + R.raw.al_2));
        musicList.add(new ItemInfo("221B Baker street", "android.resource://" + getPackageName() + "/" + R.raw.baker_street_221b));
        musicList.add(new ItemInfo("Butchers", "android.resource://" + getPackageName() + "/" + R.raw.butchers));
        musicList.add(new ItemInfo("Corporate mellow groove", "android.resource://" + getPackageName() + "/" + R.raw.corporate_mellow_groove));
        musicList.add(new ItemInfo("First love", "android.resource://" + getPackageName() + "/" + R.raw.first_love));
        musicList.add(new ItemInfo("Josefina", "android.resource://" + getPackageName() + "/" + R.raw.josefina));
        musicList.add(new ItemInfo("Motel rock", "android.resource://" + getPackageName() + "/" + R.raw.motel_rock));

    }
    @Override
    public void onItemSelected(ItemInfo item) {
        // After this call selectedMusicUri is no longer null, even for a deselected item;
        // musicReady decides whether the pick still counts.
        selectedMusicUri = String.valueOf(item.getPath());
        musicReady = item.isSelected();
        musicName = item.getName();
    }
    private void showExitDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(R.string.title_confirmation));
        b.setMessage(getString(R.string.title_notification_select_music_confirmation));
        // With cancel disabled, only OK or Cancel can close the dialog.
        b.setCancelable(false);
        b.setPositiveButton(getString(R.string.title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                // OK leaves through onBackPressed, so no result is set and the caller gets none
                // from this path.
                onBackPressed();
            }
        });
        b.setNegativeButton(getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                try {
                    di.dismiss();
                } catch (Exception e) {
                }
            }
        });
        AlertDialog al = b.create();
        try {
            al.show();
        } catch (Exception e) {
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackSelectMusic:
                // Playback stops before the dialog opens, so the preview does not keep playing
                // behind it.
                musicAdapter.stopPlayback();
                showExitDialog();
                break;
            case R.id.imgAddMusic:

                if (selectedMusicUri == null) {
                    Toast.makeText(SelectMusicActivity.this, getString(R.string.title_notification_select_music), Toast.LENGTH_SHORT).show();
                } else {
                    if(musicReady){
                        Toast.makeText(SelectMusicActivity.this, getString(R.string.title_notification_music_successfully), Toast.LENGTH_SHORT).show();
                        // Reuses the launching intent, so the extras it arrived with go back
                        // together with the ones added here.
                        Intent intent = getIntent();
                        intent.putExtra("uri_music", selectedMusicUri);
                        intent.putExtra("uri_video", videoUri);
                        // The track's name travels under the key "name_video".
                        intent.putExtra("name_video", musicName);
                        setResult(RESULT_OK, intent);
                        musicAdapter.stopPlayback();
                        finish();
                        musicAdapter.saveSelection();
                    }else {
                        Toast.makeText(SelectMusicActivity.this, getString(R.string.title_notification_select_music), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
