/*
 * Runs StoragePaths.prepare for one theme name on a new thread instead of on the caller's thread.
 */
package app.adapters;

import util.StoragePaths;

public class LoadThemeThread extends Thread {
    public final String themeName;

    public LoadThemeThread(ThemeAdapter themeAdapter, String themeName) {
        this.themeName = themeName;
    }

    @Override
    public void run() {
        StoragePaths.prepare(themeName);
    }
}
