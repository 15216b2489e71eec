/*
 * Requests made while disconnected are queued and the connection is opened;
 * onMediaScannerConnected sends the queue, and later requests go straight through. All three entry
 * points are synchronized, so the queue is not changed while it is being sent.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds files to the media store through one scanner connection.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    /**
     * Only the latest requested path; cleared when its scan completes.
     */
    private String filePath;
    /**
     * Pairs of path and MIME type waiting for the connection.
     */
    private final List<String[]> pending = new ArrayList<>();

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public synchronized void scanFile(String filePath, String mimeType) {
        this.filePath = filePath;
        if (connection.isConnected()) {
            connection.scanFile(filePath, mimeType);
        } else {
            pending.add(new String[] {filePath, mimeType});
            connection.connect();
        }
    }

    @Override
    public synchronized void onMediaScannerConnected() {
        for (String[] file : pending) {
            connection.scanFile(file[0], file[1]);
        }
        pending.clear();
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        if (path != null && path.equals(filePath)) {
            filePath = null;
        }
    }

    /**
     * Not synchronized; a later scanFile reconnects and queues again.
     */
    public void unScanFile() {
        if (connection.isConnected()) {
            connection.disconnect();
        }
    }
}
