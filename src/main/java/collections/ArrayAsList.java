package collections;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

/**
 * A fixed-size list view of an array, for copying the array into another collection.
 */
public final class ArrayAsList<E> extends AbstractList<E> {
    private final List<E> values;

    public ArrayAsList(E[] values, boolean isVarargs) {
        // Arrays.asList wraps the array without copying, so later writes to the array show through
        // this list.
        this.values = Arrays.asList(values);
    }

    @Override
    public E get(int index) {
        return values.get(index);
    }

    /**
     * No add or set override, so the list is read-only and fixed in size.
     */
    @Override
    public int size() {
        return values.size();
    }
}
