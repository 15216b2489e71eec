package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * The server config fetch: a form POST of the common device and channel parameters, which the
 * other posts extend.
 */
public class ParamRequest extends StringRequest {
    private final Context context;

    public ParamRequest(Context context, int method, String url,
                        Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context.getApplicationContext();
    }

    @Override
    protected Map<String, String> getParams() {
        return CommonParams.getBaseParam(context);
    }
}
