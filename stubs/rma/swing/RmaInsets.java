// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.Insets;

/**
 * Common insets; the digits are top, left, bottom, right.
 */
public final class RmaInsets
{
    public static final Insets INSETS0000 = new Insets(0, 0, 0, 0);
    public static final Insets INSETS0555 = new Insets(0, 5, 5, 5);
    public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
    public static final Insets INSETS5555 = new Insets(5, 5, 5, 5);

    private RmaInsets()
    {
        throw new AssertionError("Constants class");
    }
}
