/*
 * Read-only Map: get and entrySet delegate to an unmodifiable wrapper, so writes throw
 * UnsupportedOperationException.
 */
package collect;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A read-only map, fixed when it is built.
 */
public class SimpleFixedMap<K, V> extends AbstractMap<K, V> {
    public static final SimpleFixedMap EMPTY = new SimpleFixedMap<>(Collections.emptyMap());

    private final Map<K, V> map;

    SimpleFixedMap(Map<K, V> map) {
        // Wraps without copying; FixedMap.Builder passes it a fresh copy.
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
