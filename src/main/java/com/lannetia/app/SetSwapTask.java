/*
 * Runnable that alternately applies two element sets as the document's incremental changes. The
 * first run passes (first, second), the next (second, first), and so on, each followed by an
 * ELEMENTS_CHANGED notification carrying the same pair.
 */
package com.lannetia.app;

import java.util.Set;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class SetSwapTask
    implements Runnable
{
    private FLDocument document;
    private Set firstSet;
    private Set secondSet;
    private boolean swapped;

    SetSwapTask(FLDocument flDocument, Set first, Set second)
    {
        document = flDocument;
        swapped = false;
        firstSet = first;
        secondSet = second;
    }

    public final void run()
    {
        Set sets[] = new Set[2];
        sets[0] = swapped ? secondSet : firstSet;
        sets[1] = swapped ? firstSet : secondSet;
        document.setIncrementalChanges(sets[0], sets[1]);
        // Flipping after the call means the next run passes the sets in the opposite order.
        swapped = !swapped;
        NotificationCenter.getInstance().deliver(new Notification("ELEMENTS_CHANGED", document, sets));
    }
}
