package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Lets a long layout run stop when the thread that runs it is interrupted.
 */
final class LayoutInterrupts
{
    private LayoutInterrupts()
    {
    }

    /** Throws CancellationException when the current thread has been interrupted. */
    static void check()
    {
        // isInterrupted leaves the interrupt flag set, so later checks and the caller still see
        // it.
        if (Thread.currentThread().isInterrupted())
            throw new CancellationException("Layout interrupted");
    }
}
