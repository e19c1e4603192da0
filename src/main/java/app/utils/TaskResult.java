/*
 * A null error means the task finished without an exception.
 */
package app.utils;

/**
 * Outcome of a background task: the error it met, or null.
 */
public class TaskResult {
    public Exception error;
}
