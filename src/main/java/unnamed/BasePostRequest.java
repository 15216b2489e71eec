package unnamed;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * The once-a-day activity post: a form POST of the common parameters plus the install's launch
 * records (times in milliseconds).
 */
public class BasePostRequest extends ParamRequest {

    public BasePostRequest(Context context, int method, String url,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("first_launch_time", String.valueOf(AppTracker.getFirstLaunchTime()));
        params.put("first_install_ver", String.valueOf(AppTracker.getFirstInstallVersion()));
        params.put("launch_number", String.valueOf(AppTracker.getLaunchNumber()));
        params.put("first_server_time", String.valueOf(AppTracker.getFirstServerTime()));
        return params;
    }
}
