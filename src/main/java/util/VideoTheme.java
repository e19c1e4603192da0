package util;

/**
 * The slideshow themes. Each one is a plain transition that ImageCreatorService draws between two
 * consecutive images; Shine is the default.
 */
public enum VideoTheme {
    /** The next image fades in over the current one. */
    Shine,
    /** The next image slides in from the right and pushes the current one out to the left. */
    Slide
}
