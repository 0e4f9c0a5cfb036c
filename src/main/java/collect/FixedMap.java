package collect;

import java.util.LinkedHashMap;

/**
 * Builds a {@link SimpleFixedMap}: entries are put one by one, then build() fixes them.
 */
public final class FixedMap {
    private FixedMap() {
    }

    public static final class Builder<K, V> {
        private final LinkedHashMap<K, V> entries;

        /**
         * expectedSize is only the initial capacity, not a limit.
         */
        public Builder(int expectedSize) {
            entries = new LinkedHashMap<>(expectedSize);
        }

        public Builder<K, V> put(K key, V value) {
            // A duplicate key replaces the value but keeps its first position in the iteration
            // order.
            entries.put(key, value);
            return this;
        }

        public SimpleFixedMap<K, V> build() {
            // Copied, so later puts on this builder never change maps already built.
            return new SimpleFixedMap<>(new LinkedHashMap<>(entries));
        }
    }
}
