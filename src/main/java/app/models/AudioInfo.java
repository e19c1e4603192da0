/*
 * Plain fields with no checks; each stays null or zero until it is set.
 */
package app.models;

/**
 * One audio track: its title, file path and duration in milliseconds.
 */
public class AudioInfo {
    public String name;
    public String path;
    public long duration;
}
