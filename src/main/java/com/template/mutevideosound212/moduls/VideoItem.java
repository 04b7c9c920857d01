package com.template.mutevideosound212.moduls;

/**
 * One video in a list. The fields are returned in constructor order by getName, getPath, getUri,
 * getLabel and getOutputPath: the library fills them with the file path, title, date, duration and
 * size; the picker fills only the path and the duration label.
 */
public class VideoItem {
    private final String name;
    private final String path;
    private final String uri;
    private final String label;
    private final String outputPath;
    private boolean selected;

    public VideoItem(String name, String label) {
        this(name, null, null, label, null);
    }

    public VideoItem(String name, String path, String uri, String label, String outputPath) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.label = label;
        this.outputPath = outputPath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getLabel() {
        return label;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
