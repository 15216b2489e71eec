/*
 * Serializable wrapper around one String-keyed map of StringListPair values, null until assigned.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class AdTemplateMap implements Serializable {

    public Map<String, StringListPair> templates;

    public AdTemplateMap() {}

}
