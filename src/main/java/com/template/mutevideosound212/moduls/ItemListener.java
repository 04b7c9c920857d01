package com.template.mutevideosound212.moduls;

/**
 * Told by MusicAdapter whenever a row's selection changes, with that row's item.
 */
public interface ItemListener {
    void onItemSelected(ItemInfo item);
}
