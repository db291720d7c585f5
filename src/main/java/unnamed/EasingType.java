/*
 * Lists four easing modes: none, in, out, and both in and out.
 */
package unnamed;

enum EasingType
{
  NONE, IN, OUT, IN_AND_OUT;
}
