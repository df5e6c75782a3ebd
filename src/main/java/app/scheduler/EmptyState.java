/*
 * Serializable class with no fields; its constructor only reads the shared empty map.
 */
package app.scheduler;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class EmptyState implements Serializable {

    public EmptyState() {
        Map map = Collections.EMPTY_MAP;
    }
}
