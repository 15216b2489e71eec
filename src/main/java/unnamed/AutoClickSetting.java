package unnamed;

import java.io.Serializable;

/**
 * One ad style of StyleConfig, kept as the server sends it. The present code reads none of its
 * values.
 */
public class AutoClickSetting implements Serializable {
}
