/*
 * Maps each EasingType ordinal to a switch case number from 1 to 4. Ordinals that are never
 * assigned stay 0. Each NoSuchFieldError catch lets the table still load if that constant is
 * absent.
 */
package unnamed;

final
class ModeSwitchMap2
{
  // Case number for each EasingType ordinal
  static final int[] modeCases = new int[EasingType.values().length];


  static
  {
    try
    {
      modeCases[EasingType.NONE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      modeCases[EasingType.IN.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      modeCases[EasingType.OUT.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      modeCases[EasingType.IN_AND_OUT.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
  }
}
