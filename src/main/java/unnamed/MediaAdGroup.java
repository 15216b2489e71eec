/*
 * Serializable pairing of an AdItem list with a MediaAdItem list, both null until assigned.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class MediaAdGroup implements Serializable {

    public List<AdItem> adItems;

    public List<MediaAdItem> mediaItems;

    public MediaAdGroup() {}

}
