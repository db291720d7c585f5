package com.lannetia.app;

/**
 * One message of a document window's status bar. The owner is not kept.
 */
final class QueuedMessage {
    final String text;
    /**
     * Higher values come first under MessagePriorityComparator.
     */
    final int priority;

    QueuedMessage(final DocumentHolder owner, final String text, final int priority) {
        super();
        this.text = text;
        this.priority = priority;
    }
}
