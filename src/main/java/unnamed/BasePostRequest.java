package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * The once-a-day activity post: a form POST of the common parameters plus the install's launch
 * records (times in milliseconds).
 */
public class BasePostRequest extends StringRequest {
    private final Context context;

    public BasePostRequest(Context context, int method, String url,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context.getApplicationContext();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = CommonParams.getBaseParam(context);
        params.put("first_launch_time", String.valueOf(AppTracker.getFirstLaunchTime()));
        params.put("first_install_ver", String.valueOf(AppTracker.getFirstInstallVersion()));
        params.put("launch_number", String.valueOf(AppTracker.getLaunchNumber()));
        params.put("first_server_time", String.valueOf(AppTracker.getFirstServerTime()));
        return params;
    }
}
