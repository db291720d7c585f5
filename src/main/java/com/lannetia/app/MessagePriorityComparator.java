package com.lannetia.app;

import java.util.Comparator;

/**
 * Sorts queued messages by priority in descending order. The owner is not kept.
 */
final class MessagePriorityComparator implements Comparator {
    MessagePriorityComparator(final DocumentHolder owner) {
        super();
    }

    /**
     * Higher priority sorts first: a=5, b=2 gives 2 - 5 = -3, so 5 comes before 2.
     * Non-QueuedMessage arguments throw ClassCastException.
     */
    public final int compare(final Object oa, final Object ob) {
        final QueuedMessage a = (QueuedMessage) oa;
        final QueuedMessage b = (QueuedMessage) ob;
        // Subtraction can overflow when the priorities are far apart with opposite signs.
        return (b.priority - a.priority);
    }
}
