// Stand-in for the Windows launcher's startup notification: the native launcher hands the command
// line of a second start of the program to the listener registered here. Without that launcher no
// second start is ever forwarded, so the listener is only kept.
package unnamed;

public final class CommandDispatcher
{
	private static CommandListener listener;

	private CommandDispatcher()
	{
	}

	public static void setListener(CommandListener l)
	{
		listener = l;
	}
}
