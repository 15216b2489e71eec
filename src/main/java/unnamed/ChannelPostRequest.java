package unnamed;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * Sends the install referrer for attribution: a form POST of the common parameters plus
 * "referrer". The reply carries the channel in its encoded msg.
 */
public class ChannelPostRequest extends ParamRequest {
    private final String referrer;

    public ChannelPostRequest(Context context, String referrer, int method, String url,
                              Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.referrer = referrer;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("referrer", referrer == null ? "" : referrer);
        return params;
    }
}
