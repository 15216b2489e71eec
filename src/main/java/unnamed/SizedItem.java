package unnamed;

import java.io.Serializable;

/**
 * A category of get_category_list. width holds the category id (px_id, sent back as obj_id),
 * thumbPath the comma-separated types it offers ("100,103"), iconUrl its picture.
 */
public class SizedItem implements Serializable {
    public int width;
    public int parentId;
    public String name;
    public String thumbPath = "";
    public String iconUrl;
}
