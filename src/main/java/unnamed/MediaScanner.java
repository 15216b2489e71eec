package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds files to the media store through one scanner connection.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private String filePath;
    private String mimeType;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public synchronized void scanFile(String filePath, String mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
        if (connection.isConnected()) {
            connection.scanFile(filePath, mimeType);
        } else {
            connection.connect();
        }
    }

    @Override
    public synchronized void onMediaScannerConnected() {
        if (filePath != null) {
            connection.scanFile(filePath, mimeType);
        }
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        if (path != null && path.equals(filePath)) {
            filePath = null;
        }
    }

    public void unScanFile() {
        if (connection.isConnected()) {
            connection.disconnect();
        }
    }
}
