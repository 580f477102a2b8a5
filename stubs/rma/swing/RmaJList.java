// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import javax.swing.JList;
import javax.swing.ListModel;

public class RmaJList<E> extends JList<E>
{
    public RmaJList(ListModel<E> model)
    {
        super(model);
    }
}
