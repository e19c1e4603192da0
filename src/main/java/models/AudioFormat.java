/*
 * Enum with a single constant, MP3, as the conversion target.
 */
package models;

/**
 * Audio formats a track can be converted to.
 */
public enum AudioFormat {
    MP3
}
