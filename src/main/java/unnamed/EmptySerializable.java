/*
 * Serializable marker type with no fields or behaviour.
 */
package unnamed;

import java.io.Serializable;

public class EmptySerializable implements Serializable {

    public EmptySerializable() {
        // 空构造函数
    }
}
