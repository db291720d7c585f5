/*
 * Runnable that asks its document to refresh its view when run.
 */
package com.lannetia.app;

final class DocRefreshRunnable implements Runnable
{
    private FLDocument document;

	DocRefreshRunnable(FLDocument doc)
	{
		document = doc;
	}

    public final void run()
    {
        document.refreshView();
    }
}
