package unnamed;

/**
 * The result of a WallpaperDataLoader request, delivered on the main thread. code 999 means the
 * request failed (no network, or no valid answer).
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
