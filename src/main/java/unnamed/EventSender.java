/*
 * Uploads one JSON batch of events and reports the result to a SendCallback. A persisted
 * "key_is_send" flag is true while a request is in flight and cleared on every outcome. Success
 * means status.code is 0; the status timestamp then also advances AppTracker's last server time.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class EventSender {
    private static RequestQueue requestQueue;
    private Context context;
    private SendCallback listener;


    EventSender(Context context) {
        getRequestQueue(context);
        this.context = context;
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Uses the same class lock as AppTracker but a separate field, so each class builds
            // its own queue.
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext(), HttpBitmapLoader.newHurlStack());
                    // Creating the queue in a fresh process clears a flag that a killed process
                    // may have left true, which would otherwise block reissueLogEvent.
                    PrefsManager.getManager(context).put("key_is_send", false);
                }
            }
        }
        return requestQueue;
    }

    public void sendLogOfHttp(String content) {
        // The flag is set before the request is queued, so reissueLogEvent skips while it runs.
        PrefsManager.getManager(context).put("key_is_send", true);
        EventPostRequest request = new EventPostRequest(
                context,
                content,
                1,
                "https://event.vendor.example/app_entry.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            JSONObject status = res.getJSONObject("status");
                            int code = status.getInt("code");
                            // A non-zero code calls neither callback, so the rows stay in state
                            // '2' and are resent in the next round.
                            if (code == 0) { // success
                                long serverTime = status.getLong("timestamp");
                                if (serverTime > 0) {
                                    AppTracker.setLastServerTime(serverTime * 1000);
                                }
                                if (listener != null) {
                                    listener.onSuccessRequest();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared after any response, including one whose JSON failed to parse.
                        PrefsManager.getManager(context).put("key_is_send", false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onErrorRequest();
                        }
                        PrefsManager.getManager(context).put("key_is_send", false);
                    }
                }
        );
        getRequestQueue(context).add(request);

    }

    public void setListener(SendCallback listener) {
        this.listener = listener;
    }

    public interface SendCallback {
        void onSuccessRequest();

        void onErrorRequest();

    }

}
