package unnamed;

/**
 * Receives the command strings that another start of the program passes to the running one.
 */
public interface CommandListener
{
	/**
	 * params is the command string as received; its format is up to the implementer.
	 */
	void handleCommand(String params);
}
