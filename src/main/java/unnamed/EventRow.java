package unnamed;

/**
 * One row of the topics tab (EventAdapter): type 1 is a topic header showing title, type 2 a pair
 * of that topic's wallpapers. theme is the topic the row belongs to, so a tap on a header can open
 * the topic page.
 */
public class EventRow {
    public int type;
    public String title;
    public MediaAdItem leftItem;
    public MediaAdItem rightItem;
    public AdItem theme;

    public EventRow(AdItem theme) {
        this.type = 1;
        this.theme = theme;
        this.title = theme.title;
    }

    public EventRow(AdItem theme, MediaAdItem leftItem, MediaAdItem rightItem) {
        this.type = 2;
        this.theme = theme;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
    }
}
