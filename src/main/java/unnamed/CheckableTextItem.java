/*
 * Serializable title and content pair with a checked flag, read and written through plain getters
 * and setters. No constructor is declared, so a new item starts with null strings and unchecked.
 */
package unnamed;

import java.io.Serializable;

public class CheckableTextItem implements Serializable {
    private String title;
    private String content;
    private boolean checked;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
