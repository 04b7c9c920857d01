package com.template.mutevideosound212.moduls;

/**
 * One bundled music track: its display name, its android.resource URI and whether it is picked.
 */
public class ItemInfo {
    private final String name;
    private final String path;
    private boolean selected;

    public ItemInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
