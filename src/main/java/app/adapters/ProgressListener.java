package app.adapters;

/**
 * Index-based callbacks for removal and selection, plus one for a change of name.
 */
public interface ProgressListener {
    void onIndexRemoved(int index);
    void onIndexSelected(int index);
    void onNameChanged(String name);
}
