/*
 * Handles a tap on a theme. If the tapped theme is not app.currentTheme, it starts a
 * LoadThemeThread with the outgoing theme's name, clears app.pending, switches the current theme,
 * and restarts the editor's preview: the player runnable is unposted and paused, Glide's memory
 * cache cleared, a ResetThread started, StoragePaths reset, a new RequestManager taken and the
 * loading view shown. Playback then resumes if application.framesReady, else a LoadFramesThread
 * starts; finally ImageCreatorService is started with the new theme name and all theme cells
 * rebind.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velritro.photoeditor.ly.Utill.MyApplication;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;
import com.velritro.photoeditor.ly.service.ImageCreatorService;

import util.StoragePaths;

public class ThemeSelectClickListener implements View.OnClickListener {
    public final ThemeAdapter adapter;
    public final int position;

    public ThemeSelectClickListener(ThemeAdapter themeAdapter, int i) {
        adapter = themeAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        // Compared by reference; tapping the current theme only records selectedPosition, with no
        // rebind.
        if (adapter.themes.get(adapter.selectedPosition) != adapter.app.currentTheme) {
            // Given the old theme's name, read before currentTheme is replaced below.
            new LoadThemeThread(adapter, adapter.app.currentTheme.toString()).start();
            adapter.app.pending.clear();
            adapter.app.currentTheme = adapter.themes.get(position);
            adapter.app.setTheme(adapter.app.currentTheme.toString());
            // restart the preview of the editor with the new theme
            VideoEditActivity editor = adapter.editor;
            MyApplication.needsRefresh = false;
            editor.application.pending.clear();
            // Removing pending posts before pausing leaves no queued run of the player on the
            // handler.
            editor.handler.removeCallbacks(editor.playerRunnable);
            editor.playerRunnable.pause();
            Glide.get((Context) editor).clearMemory();
            editor.new ResetThread().start();
            StoragePaths.reset();
            editor.requestManager = Glide.with(editor);
            editor.loadingView.setVisibility(View.VISIBLE);
            // Resumes at once if frames are ready; otherwise LoadFramesThread is started to load
            // them.
            if (editor.application.framesReady) {
                editor.playerRunnable.resume();
            } else {
                editor.new LoadFramesThread().start();
            }
            Intent intent = new Intent(adapter.app, ImageCreatorService.class);
            // The service gets the new theme's name under the "selected_theme" extra.
            intent.putExtra("selected_theme", adapter.app.getThemeName());
            adapter.app.startService(intent);
            adapter.notifyDataSetChanged();
        }
    }
}
