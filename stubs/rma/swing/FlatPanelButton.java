// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat button: no content area, border shown only while the mouse is over it.
 */
public class FlatPanelButton extends JButton
{
    public FlatPanelButton(Icon icon)
    {
        super(icon);
        makeFlat(this, false);
    }

    public FlatPanelButton(String text)
    {
        super(text);
        makeFlat(this, false);
    }

    public FlatPanelButton(String text, Icon icon)
    {
        super(text, icon);
        makeFlat(this, false);
    }

    /**
     * Gives the button the flat look.
     *
     * @param showSelected also paint the border while the button is selected
     */
    static void makeFlat(AbstractButton button, boolean showSelected)
    {
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setRolloverEnabled(true);
        button.setBorderPainted(showSelected && button.isSelected());
        button.getModel().addChangeListener(e ->
        {
            ButtonModel model = (ButtonModel) e.getSource();
            button.setBorderPainted(model.isRollover() || (showSelected && model.isSelected()));
        });
    }
}
