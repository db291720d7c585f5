package unnamed;

final
class ModeSwitchMap2
{
  // Case number for each EasingMode ordinal
  static final int[] modeCases = new int[EasingMode.values().length];


  static
  {
    // Each slot has its own try, so an enum constant missing at run time leaves only its slot at
    // zero.
    try
    {
      modeCases[EasingMode.NONE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      modeCases[EasingMode.IN.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      modeCases[EasingMode.OUT.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      modeCases[EasingMode.IN_AND_OUT.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
  }
}
