/*
 * Hands out slot indexes shared by all SlotFrames of a FrameOwner and keeps the accessors it
 * created in slots. Freed or never-used indexes wait on freeIndices. When the stack is empty,
 * allocate widens every frame of the owner by growth and takes the first new index. newSlot and
 * newConstSlot then clear the chosen index in every frame, so the accessor starts on null values.
 */
package unnamed;

final class SlotAllocator {
  private SlotAllocator() {}

  SlotAllocator(int initIdx, int newGrowth)
    {
      slotCount=3;
      growth=5;
      freeIndices=new java.util.Stack();
      // Pushing from the top down leaves 0 on top, so indexes are handed out as 0, 1, 2.
      for (int i=slotCount-1; i>=0; --i) {
        freeIndices.push(new java.lang.Integer(i));
      }
      slots=new java.util.Vector();
    }

  private int allocate(FrameOwner frameOwner)
    {
      if (freeIndices.empty()) {
        /* grow the frames */
        int oldCount=slotCount;
        int newCount=slotCount+growth;
        int copyCount=oldCount;
        for (SlotFrame f=frameOwner.firstFrame(); f!=null; f=f.next) {
          Object[] nuarr=new Object[newCount];
          System.arraycopy(f.slots,0,nuarr,0,copyCount);
          f.slots=nuarr;
        }
        // With slotCount 3 and growth 5, the frames grow to 8 entries. Indexes 7, 6, 5 and 4 are
        // pushed, 3 is returned, and slotCount becomes 8, so the next allocate pops 4.
        for (int i=(slotCount+growth)-1; i>slotCount; --i) {
          freeIndices.push(new java.lang.Integer(i));
        }
        int idx=slotCount;
        slotCount+=growth;
        return idx;
      }
      return ((java.lang.Integer) freeIndices.pop()).intValue();
    }

  final ValueAccessor newSlot(FrameOwner frameOwner, java.lang.String name)
    {
      int idx=allocate(frameOwner);
      ValueAccessor newacc=new SlotAccessor(idx,name,this);
      slots.addElement(newacc);
      // A reused index may still hold an earlier value in some frames, so it is nulled in each
      // frame of the owner.
      clearSlot(frameOwner,idx);
      return newacc;
    }

  final ValueAccessor newConstSlot(FrameOwner frameOwner, java.lang.String name)
    {
      int idx=allocate(frameOwner);
      ValueAccessor newacc=new ConstSlot(idx,name,this);
      slots.addElement(newacc);
      clearSlot(frameOwner,idx);
      return newacc;
    }

  static void growFrame(SlotFrame f, int fromSize, int toSize)
    {
      // fromSize must not exceed the frame's current length, or arraycopy throws
      // IndexOutOfBoundsException.
      Object[] nuarr=new Object[toSize];
      System.arraycopy(f.slots,0,nuarr,0,fromSize);
      f.slots=nuarr;
    }

  static void clearSlot(FrameOwner frameOwner, int index)
    {
      for (SlotFrame f=frameOwner.firstFrame(); f!=null; f=f.next) {
          f.slots[index]=null;
      }
    }

  java.util.Stack freeIndices;
  java.util.Vector slots;

  int slotCount;
  private int growth;

}
