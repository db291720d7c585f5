package com.lannetia.app;

import java.util.Comparator;

/**
 * Sorts IndexedItem objects by index in descending order. The owner is not kept.
 */
final class ByIndexComparator implements Comparator {
    ByIndexComparator(final DocumentHolder owner) {
        super();
    }

    public final int compare(final Object oa, final Object ob) {
        final IndexedItem a = (IndexedItem) oa;
        final IndexedItem b = (IndexedItem) ob;
        // Subtraction can overflow when the indexes are far apart with opposite signs.
        return (b.index - a.index);
    }
}
