package com.template.mutevideosound212.moduls;

/**
 * One video in a list: its file path, and the labels shown for it. The library fills the path,
 * title, date, duration and size; the picker fills only the path and the duration.
 */
public class VideoItem {
    private final String path;
    private final String title;
    private final String date;
    private final String duration;
    private final String size;
    private boolean selected;

    public VideoItem(String path, String duration) {
        this(path, null, null, duration, null);
    }

    public VideoItem(String path, String title, String date, String duration, String size) {
        this.path = path;
        this.title = title;
        this.date = date;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
