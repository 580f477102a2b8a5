// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that can stop its text fields from marking the dialog modified.
 */
public class RmaJPanel extends JPanel
{
    boolean _forwardModifiedEvents = true;

    public RmaJPanel()
    {
        super();
    }

    public RmaJPanel(LayoutManager layout)
    {
        super(layout);
    }

    /**
     * @param forward false to keep edits in the panel's text fields from
     *                marking the enclosing dialog modified
     */
    public void setFowardModifiedEvents(boolean forward)
    {
        _forwardModifiedEvents = forward;
    }
}
