package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaItemList implements Serializable {

    /**
     * items starts as an empty list, not null, unlike the lists in MediaAdGroup.
     */
    public List<MediaAdItem> items = new ArrayList<>();

    public MediaItemList() { }
}
