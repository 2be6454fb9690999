/*
 * Holds named int constants for animations; as static final primitives they are compile-time
 * constants, so Java copies each value into every class that reads it.
 */
package unnamed;

public final class AnimationResIds {
   public static final int appear                       = 2130968576;
   public static final int disappear                    = 2130968588;
   public static final int slice_in_left                = 2130968613;
   public static final int slice_in_right               = 2130968614;
   public static final int slice_out_left               = 2130968615;
   public static final int slice_out_right              = 2130968616;
   public static final int slide_in_bottom              = 2130968617;
   public static final int slide_out_bottom             = 2130968620;
}
