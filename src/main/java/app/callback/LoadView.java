package app.callback;

/**
 * View side of a load: loading state, a result or an error.
 */
public interface LoadView<T> {
    void showLoading();
    void showResult(T value);
    void setListener(LoadListener listener);
    void onError(Throwable e);
}
