package app.adapters;

/**
 * Progress of the video being made: the preparing and creating phases in percent, then the path
 * of the finished video.
 */
public interface ProgressListener {
    void onPreparingProgress(int percent);
    void onCreatingProgress(int percent);
    void onVideoCreated(String path);
}
