/*
 * Looks up a section's entry in adsById and returns one of its string fields, falling back to an
 * empty string.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class AdIdsConfig implements Serializable {

    public Map<String, FourStrings> adsById;

    public AdIdsConfig() { }

    public String getAdmobAdId(String sectionName) {
        // Any exception is swallowed, so a null map or a section with no entry yields "" rather
        // than a crash.
        try {
            FourStrings values = adsById.get(sectionName);
            return values.url;
        } catch (Exception e) { }
        return "";
    }

    /**
     * Same lookup as getAdmobAdId, but reads the entry's title field.
     */
    public String getFbAdId(String sectionName) {
        try {
            FourStrings values = adsById.get(sectionName);
            return values.title;
        } catch (Exception e) { }
        return "";
    }
}
