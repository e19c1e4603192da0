package util;

/**
 * State of the image selection.
 */
public class SelectionState {
    /**
     * Set once the image selector has been opened from the home screen.
     */
    public static boolean started = false;
}
