/*
 * Gives typed read and write access to one slot index in SlotFrame arrays, with the owning
 * SlotAllocator supplying the current slot count. Each access that runs past a frame's array grows
 * that frame to the allocator's slotCount. Writes then retry, while getValue returns null.
 */
package unnamed;

/**
 * Reads and writes one slot index in any SlotFrame. A frame that is too short is grown to the owner's
 * slotCount on demand.
 */
final class SlotAccessor implements ValueAccessor
{
  SlotAccessor(int index, String name, SlotAllocator owner) 
    {
      this.index = index;
      this.name = name;
      this.owner = owner;
    }

  /**
   * On IndexOutOfBoundsException, the frame is grown from its current length to owner.slotCount
   * and the write is tried again.
   */
  public final void setValue(Object frame, Object val)
    {
      for (;;) {
        try {
          ((SlotFrame) frame).slots[index] = val;
          return;
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final Object getValue(Object frame)
    {
      try {
        return ((SlotFrame) frame).slots[index];
      }
      catch (IndexOutOfBoundsException e) {
        // the frame is grown, but the new slot is still empty
        final SlotFrame f = (SlotFrame) frame;
        SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        return null;
      }
    }

  public final void setBooleanValue(Object frame, boolean val)
    {
      for (;;) {
        try {
          ((SlotFrame) frame).slots[index] = val ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
          return;
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final boolean getBoolean(Object frame)
    {
      for (;;) {
        try {
          java.lang.Object value = ((SlotFrame) frame).slots[index];
          // An empty slot reads as false. A value that is not a Boolean makes the cast throw
          // ClassCastException.
          if (value == null) {
            return false;
          }
          else 
            {
              return ((java.lang.Boolean) value).booleanValue();
            }
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final void setIntValue(Object frame, int val)
    {
      for (;;) {
        try {
          if (val >= 0) {
            // Values from 0 up to smallInts.length-1 reuse the shared Integer at smallInts[val];
            // larger values get a new Integer.
            if (val < smallInts.length) {
              ((SlotFrame) frame).slots[index]=smallInts[val];
            }
            else {
              ((SlotFrame) frame).slots[index]=new java.lang.Integer(val);
            }
          }
          else {
            // A negative val is looked up at negInts[-val] while -val is below negInts.length. For
            // example, -3 uses negInts[3] when that array has at least four entries.
            if (val > -negInts.length) {
              ((SlotFrame) frame).slots[index]=negInts[-val];
            }
            else {
              ((SlotFrame) frame).slots[index]=new java.lang.Integer(val);
            }
          }
          return ;
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final int getInt(Object frame)
    {
      for(;;) {
        try {
          java.lang.Object value = ((SlotFrame) frame).slots[index];
          // An empty slot reads as 0. Any Number is accepted and converted with intValue, so a
          // stored Double 2.7 reads as 2.
          if (value == null) {
            return 0;
          }
          else 
            {
              return ((java.lang.Number) value).intValue();
            }
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final void setDoubleValue(Object frame, double val)
    {
      for (;;) {
        try {
          ((SlotFrame) frame).slots[index] = new java.lang.Double(val);
          return ;
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final double getDouble(Object frame)
    {
      for (;;) {
        try {
          java.lang.Object value = ((SlotFrame) frame).slots[index];
          // An empty slot reads as 0.0, and any stored Number is widened with doubleValue.
          if (value == null) {
            return 0.0;
          }
          else 
            {
              return ((java.lang.Number) value).doubleValue();
            }
        }
        catch (IndexOutOfBoundsException e) {
          final SlotFrame f = (SlotFrame) frame;
          SlotAllocator.growFrame(f, f.slots.length, owner.slotCount);
        }
      }
    }

  public final java.lang.String toString()
    {
      return new java.lang.StringBuffer().append(getClass()).append(" : ").append(name).append(" : ").append(index).toString();
    }

  public final boolean isSealed() { return sealed; }
  /**
   * Only sets the flag. The reads and writes in this class do not check it.
   */
  public final void seal() { sealed=true; }

  /**
   * Read by SlotAllocator code as the slot position within each frame's slots array.
   */
  int index;
  SlotAllocator owner;

  private java.lang.String name;
  private boolean sealed=false;

  private static java.lang.Integer[] smallInts=ConstSlot.positiveCache;
  private static java.lang.Integer[] negInts=ConstSlot.negativeCache;

}
