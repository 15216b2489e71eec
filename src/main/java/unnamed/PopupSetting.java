package unnamed;

import java.io.Serializable;

/**
 * One ad kind's section of GlobalAdConfig, kept as the server sends it. The present code reads
 * none of its values.
 */
public class PopupSetting implements Serializable {
}
