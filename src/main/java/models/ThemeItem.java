/*
 * Data holder whose one constructor stores name, iconPath and zipPath exactly as given, in that
 * order.
 */
package models;

/**
 * One unpacked animated theme: its folder name, the path of its icon and the path of its folder.
 */
public class ThemeItem {
    public String name;
    public String iconPath;
    public String zipPath;

    public ThemeItem(String name, String iconPath, String zipPath) {
        this.name = name;
        this.iconPath = iconPath;
        this.zipPath = zipPath;
    }
}
