// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field whose edits mark the enclosing {@link RmaJDialog} modified,
 * unless an enclosing {@link RmaJPanel} has forwarding turned off.
 */
public class RmaJTextField extends JTextField
{
    private final DocumentListener _documentListener = new DocumentListener()
    {
        @Override
        public void insertUpdate(DocumentEvent e)
        {
            markModified();
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            markModified();
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            // attribute changes are not edits
        }
    };

    public RmaJTextField()
    {
        this(0);
    }

    public RmaJTextField(int columns)
    {
        super(columns);
        getDocument().addDocumentListener(_documentListener);
    }

    private void markModified()
    {
        for (Container parent = getParent(); parent != null; parent = parent.getParent())
        {
            if (parent instanceof RmaJPanel && !((RmaJPanel) parent)._forwardModifiedEvents)
            {
                return;
            }
            if (parent instanceof RmaJDialog)
            {
                ((RmaJDialog) parent).setModified(true);
                return;
            }
        }
    }
}
