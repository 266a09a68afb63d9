/*
 * Passes its varargs on to ListUtils.listOf, which returns a new growable list.
 */
package plugin;

import java.util.List;

import messaging.ListUtils;

public final class Lists {
    public static List<Object> of(Object... items) {
        return ListUtils.listOf(items);
    }
}
