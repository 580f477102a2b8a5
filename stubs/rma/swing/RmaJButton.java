// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import javax.swing.JButton;

public class RmaJButton extends JButton
{
    public RmaJButton(String text)
    {
        super(text);
    }
}
