/*
 * Shows a short toast from any thread: on the main thread it appears at once, and from any other
 * thread the same toast is posted to a handler on the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /** A short toast; from a background thread it is posted to the main thread. */
    public static void showToast(Context context, final CharSequence text) {
        // The posted runnable may run later, so it keeps the application context rather than the
        // caller's context.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
