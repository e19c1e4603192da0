/*
 * Keeps the state that the screens share, reached through the static instance that onCreate sets:
 * the picked images with a count for each path, the albums and audio tracks read from the media
 * store, the chosen music and theme, and the flags and frame lists of the slideshow preview.
 * loadAlbums builds new album items and copies each one's count from imageSelections. Those counts
 * are right only while removeSelectedImage and resetSelection keep that map in step with
 * selectedImages. Some fields are static and others belong to the instance, but all of them live
 * for the whole process.
 */
package com.velritro.photoeditor.ly.Utill;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.velritro.photoeditor.ly.activities.BackPressHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.ProgressListener;
import app.models.AudioInfo;
import model.AppEventListener;
import models.ViewInfo;
import util.StoragePaths;
import util.VideoTheme;

/**
 * The application object. It keeps the state the screens share: the image selection, the albums
 * and audio files read from the media store, the chosen music and theme, and the state of the
 * slideshow preview. The running instance is kept in the static field instance.
 */
public class MyApplication extends Application {
    /**
     * Set at the start of onCreate, which the platform runs before any activity is created, so
     * screens can read it from their own onCreate.
     */
    public static MyApplication instance;

    /**
     * Images picked for the slideshow, in order. The same image may appear more than once.
     */
    public ArrayList<ViewInfo> selectedImages = new ArrayList<>();
    /**
     * How many times each image path is in selectedImages.
     */
    public HashMap<String, Integer> imageSelections = new HashMap<>();
    public static ArrayList<String> selectedItems = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static String selectedName = "";
    /**
     * VideoEditActivity sets this to the image count before opening the picker or the arrange
     * screen, and applyImageChanges treats the smaller of it and minChangedIndex as the first
     * changed image. resetSelection puts it back to 0.
     */
    public int selectedIndex;

    /**
     * Album (bucket) name to the images it holds, as read from the media store.
     */
    public HashMap<String, ArrayList<ViewInfo>> albumMap = new HashMap<>();
    public String selectedAlbum;

    /**
     * Static, so the track list outlives any one screen; loadAudioFiles clears it and fills it
     * again.
     */
    public static ArrayList<AudioInfo> audioFiles = new ArrayList<>();
    /**
     * Index in audioFiles of the track being played, -1 for none.
     */
    public static int audioPosition = -1;
    /**
     * The music the editors put under the video.
     */
    public AudioInfo selectedAudio;
    /**
     * True once the user has chosen music; false while the bundled track is used.
     */
    public boolean musicSelected = false;

    /**
     * setTheme writes selectedTheme and getThemeName reads it; VideoEditActivity sends that name
     * to ImageCreatorService and builds frame file names from it.
     */
    public VideoTheme selectedTheme = VideoTheme.Shine;
    public VideoTheme currentTheme = VideoTheme.Shine;
    /**
     * Folder of the animated theme the effect editors use, as "/themeN" under Theme_Zip.
     */
    public static String themeFolder = "";

    /**
     * Images of the slideshow being previewed, and the copy kept when the editor is left.
     */
    public ArrayList<ViewInfo> imageList = new ArrayList<>();
    public ArrayList<ViewInfo> savedImageList = new ArrayList<>();
    /**
     * Frame files drawn but not shown by the preview yet.
     */
    public ArrayList<String> pending = new ArrayList<>();
    /**
     * VideoEditActivity.startFrames sets this to false, and LoadFramesThread polls it until it
     * turns true or a frame arrives in pending.
     */
    public boolean framesReady = false;
    /**
     * Lowest image position moved while arranging; only ever lowered until the frames are redrawn.
     */
    public int minChangedIndex = Integer.MAX_VALUE;
    /**
     * VideoEditActivity clears imagesReordered and needsRefresh when it opens and each time it
     * applies image changes, and it clears both cancel flags in its onCreate.
     */
    public static boolean imagesReordered = false;
    public static boolean needsRefresh = false;
    public boolean isArranging = false;
    public static boolean isEditMode = false;
    public static boolean isVideoCancelled = false;
    public boolean isEditCancelled = false;

    public ProgressListener progressListener;
    public AppEventListener appEventListener;

    /**
     * Filled in onCreate from the display metrics of the app's resources, in pixels.
     */
    public static int screenWidth, screenHeight;
    /**
     * Size of the exported video.
     */
    public static int videoWidth = 720, videoHeight = 1280;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so every later step and every activity sees the running instance.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // StoragePaths gets this context before any screen runs; TrimeAudioActivity later writes
        // its cuts into StoragePaths.musicDir.
        StoragePaths.init(this);
        // One BackPressHelper for the whole process sees every activity's resume and destroy.
        registerActivityLifecycleCallbacks(new BackPressHelper());
    }

    public void setAppEventListener(AppEventListener listener) {
        appEventListener = listener;
    }

    /**
     * Reads every image in the media store and groups them by album name, newest first. Counts are
     * taken from imageSelections.
     */
    public void loadAlbums() {
        // Cleared first, so a reload such as the one in resetSelection does not add duplicates to
        // albums that already exist.
        albumMap.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come back sorted by DATE_ADDED, newest first. Items are appended in cursor order,
        // so each album's list is newest first too. A null cursor leaves albumMap empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            ViewInfo item = new ViewInfo();
            item.path = cursor.getString(pathColumn);
            item.name = cursor.getString(bucketColumn);
            // A path missing from imageSelections gets count 0; a path picked twice gets 2.
            Integer count = imageSelections.get(item.path);
            item.count = count == null ? 0 : count;
            // An album's list is created the first time its bucket name is seen. Rows with a null
            // bucket name all go under the HashMap's null key.
            ArrayList<ViewInfo> images = albumMap.get(item.name);
            if (images == null) {
                images = new ArrayList<>();
                albumMap.put(item.name, images);
            }
            images.add(item);
        }
        cursor.close();
    }

    /**
     * The images of one album; an empty list for an unknown name.
     */
    public ArrayList<ViewInfo> getAlbumImages(String name) {
        ArrayList<ViewInfo> images = albumMap.get(name);
        // For a known name this is the stored list itself, so a caller's changes reach albumMap.
        // The empty list for an unknown name is new on each call and is not stored.
        return images == null ? new ArrayList<ViewInfo>() : images;
    }

    /**
     * Removes the image at position from the selection and lowers its count by one.
     */
    public void removeSelectedImage(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside the list.
        ViewInfo item = selectedImages.remove(position);
        item.count--;
        // A path stays in the map while its count is above 0. For example, a count of 2 drops to 1
        // and is stored; at 0 the path is removed, and loadAlbums then reads it as 0.
        if (item.count > 0) {
            imageSelections.put(item.path, item.count);
        } else {
            imageSelections.remove(item.path);
        }
    }

    /**
     * Empties the selection, sets every count back to 0 and reads the albums again.
     */
    public void resetSelection() {
        // The counts on the selected objects are zeroed before the list is cleared, because
        // loadAlbums only builds new ViewInfo objects and would not reset these ones.
        for (ViewInfo item : selectedImages) {
            item.count = 0;
        }
        selectedImages.clear();
        imageSelections.clear();
        selectedIndex = 0;
        // imageSelections is empty now, so every album item is rebuilt with a count of 0.
        loadAlbums();
    }

    /**
     * Reads the audio files of the media store into audioFiles, sorted by title.
     */
    public void loadAudioFiles() {
        // Cleared first, so repeated calls do not duplicate tracks; a null cursor leaves the list
        // empty.
        audioFiles.clear();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return;
        }
        int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        while (cursor.moveToNext()) {
            AudioInfo info = new AudioInfo();
            info.name = cursor.getString(titleColumn);
            info.path = cursor.getString(pathColumn);
            // The media store gives the duration in milliseconds.
            info.duration = cursor.getLong(durationColumn);
            audioFiles.add(info);
        }
        cursor.close();
    }

    /**
     * Chooses the theme by its constant name.
     */
    public void setTheme(String name) {
        // valueOf throws IllegalArgumentException for a name that is not a VideoTheme constant,
        // and the theme then stays unchanged.
        selectedTheme = VideoTheme.valueOf(name);
    }

    public String getThemeName() {
        // VideoEditActivity sends this value as the "selected_theme" extra and matches frame file
        // names against it.
        return selectedTheme.toString();
    }

    /**
     * True while a service of the given class runs in this app.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With the largest limit no running service is left out of the scan, and services are
        // matched by their fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
