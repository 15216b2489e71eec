/*
 * Wraps a String-keyed map of ThreeOptionSetting values so it can be serialized as one field.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class AdPlacementMap implements Serializable {

    public Map<String, ThreeOptionSetting> placements;

    public AdPlacementMap() {}
}
