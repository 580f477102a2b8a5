// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose enabled state is passed on to all the components inside it.
 */
public class EnabledJPanel extends JPanel
{
    public EnabledJPanel(LayoutManager layout)
    {
        super(layout);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    private static void setChildrenEnabled(Container container, boolean enabled)
    {
        for (Component child : container.getComponents())
        {
            child.setEnabled(enabled);
            if (child instanceof Container)
            {
                setChildrenEnabled((Container) child, enabled);
            }
        }
    }
}
