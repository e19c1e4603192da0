/*
 * A callback with no arguments; each implementer decides what the empty state looks like.
 */
package callback;

/**
 * Told when a list has become empty.
 */
public interface EmptyStateListener {
    void showEmptyState();
}
