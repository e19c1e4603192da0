package state;

/**
 * State of the current editing session.
 */
public class SessionState {
    /**
     * Set when the slideshow editor has been asked for from the arrange screen.
     */
    public static Boolean editorRequested = Boolean.FALSE;
}
