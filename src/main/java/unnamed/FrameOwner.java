package unnamed;

/**
 * Owns a chain of frames whose slots a SlotAllocator hands out.
 */
interface FrameOwner
{
	/**
	 * The first frame of the chain (frames link on through next); null when there is none.
	 */
	SlotFrame firstFrame();
}
