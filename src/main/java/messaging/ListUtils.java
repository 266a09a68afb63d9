/*
 * Copies varargs into a new ArrayList, so the list can grow, unlike Arrays.asList.
 */
package messaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    public static List<Object> listOf(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
