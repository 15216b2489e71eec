package unnamed;

/**
 * Like DataCallback, but a failure still hands over the request's result object, so the caller
 * can tell which request failed (WallpaperPage carries its type).
 */
public interface DataCallback2<T> {
    void onSuccess(T data);

    void onFailure(T data, int code, String msg);
}
