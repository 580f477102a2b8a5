// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
    public RmaJLabel()
    {
        super();
    }

    public RmaJLabel(String text)
    {
        super(text);
    }
}
