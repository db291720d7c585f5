package unnamed;

/**
 * Something that UndoSupport brings up to date when the undo manager in charge changes.
 */
interface EditHandler
{
	/**
	 * Takes no argument, so the handler reads the new state itself.
	 */
	void update();
}
