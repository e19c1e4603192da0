/*
 * Plain holder of an image path, album name and selection count.
 */
package models;

/**
 * One image of the media store: its file path, the name of its album and how many times it is in
 * the current selection.
 */
public class ViewInfo {
    public String path;
    public String name;
    public int count;
}
