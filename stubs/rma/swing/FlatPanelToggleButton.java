// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A flat toggle button: border shown while selected or while the mouse is over it.
 */
public class FlatPanelToggleButton extends JToggleButton
{
    public FlatPanelToggleButton(Icon icon, boolean selected)
    {
        super(icon, selected);
        FlatPanelButton.makeFlat(this, true);
    }
}
