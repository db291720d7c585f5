package com.lannetia.app;

import java.util.Set;

import unnamed.Notification;
import unnamed.NotificationCenter;

/**
 * Swaps two sets in the document, and each run reverses the previous one, so the same task serves
 * as both undo and redo.
 */
final class SetSwapTask
    implements Runnable
{
    private FLDocument document;
    private Set firstSet;
    private Set secondSet;
    private boolean swapped;

    SetSwapTask(FLDocument flDocument, Set set, Set set1)
    {
        document = flDocument;
        swapped = false;
        firstSet = set;
        secondSet = set1;
    }

    public final void run()
    {
        Set aset[] = new Set[2];
        aset[0] = swapped ? secondSet : firstSet;
        aset[1] = swapped ? firstSet : secondSet;
        document.setIncrementalChanges(aset[0], aset[1]);
        // Flipped after the switch so the next run passes the sets in the opposite order.
        swapped = !swapped;
        NotificationCenter.getInstance().deliver(new Notification("ELEMENTS_CHANGED", document, aset));
    }
}
