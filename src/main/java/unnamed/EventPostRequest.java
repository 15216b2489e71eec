package unnamed;

import android.content.Context;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads queued analytics events as a JSON POST: the common parameters as members of one
 * object, with the events (LogJsonUtils' array) under "events".
 */
public class EventPostRequest extends ParamRequest {
    private final String content;

    public EventPostRequest(Context context, String content, int method, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.content = content;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("events", new JSONArray(content));
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new IllegalArgumentException("events are not a JSON array", e);
        }
    }
}
