package app.callback;

/**
 * Listener that a LoadView is handed through setListener; nothing in the app calls a method on it.
 */
public interface LoadListener {
}
