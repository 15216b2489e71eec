/*
 * Serializable map of AutoClickSetting values by String key, alongside a styleName string; both
 * start null.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class StyleConfig implements Serializable
{
    public Map<String, AutoClickSetting> styles;

    public String styleName; //哪个样式

    public StyleConfig()
    {
    }
}
