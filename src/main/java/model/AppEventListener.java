package model;

/**
 * Listener the application keeps for app-wide events; MyApplication.setAppEventListener sets it.
 */
public interface AppEventListener {
}
