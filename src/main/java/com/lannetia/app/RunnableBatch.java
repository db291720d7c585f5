/*
 * Runnable that runs each task in the held Vector in order on the calling thread. An exception
 * from one task stops the tasks after it.
 */
package com.lannetia.app;

import java.util.Iterator;
import java.util.Vector;

final class RunnableBatch
    implements Runnable
{
    private Vector tasks;

    public RunnableBatch(FLDocument flDocument, Vector vector)
    {
        tasks = vector;
    }

    public final void run()
    {
        Runnable runnable;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext(); (runnable = (Runnable)iterator.next()).run());
    }
}
