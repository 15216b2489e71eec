package unnamed;

import java.io.Serializable;

/**
 * An ad unit entry of AdIdsConfig: the AdMob unit id in url and the Facebook placement id in
 * title.
 */
public class FourStrings implements Serializable {
    public String url = "";
    public String title = "";
}
