// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that knows whether its contents were modified and can bind the
 * Enter and Escape keys.
 */
public class RmaJDialog extends JDialog
{
    private static final KeyStroke ENTER_PRESSED = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private static final KeyStroke ENTER_RELEASED = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
    private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    private static final String ENTER_ACTION = "rmaEnter";
    private static final String ESCAPE_ACTION = "rmaEscape";

    private boolean _modified;

    public RmaJDialog(Window owner)
    {
        super(owner);
    }

    public RmaJDialog(Window owner, String title, boolean modal)
    {
        super(owner, title, modal ? Dialog.DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
    }

    public RmaJDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    public RmaJDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    /**
     * Marks the dialog's contents as modified or not.
     */
    public void setModified(boolean modified)
    {
        _modified = modified;
    }

    public boolean isModified()
    {
        return _modified;
    }

    /**
     * Sets the dialog's size.
     */
    public void setDefaultSize(int width, int height)
    {
        setSize(width, height);
    }

    /**
     * Places the dialog over the middle of its owner, or of the screen when
     * the owner is not showing.
     */
    public void setLocation()
    {
        setLocationRelativeTo(getOwner());
    }

    /**
     * When true, releasing Enter anywhere in the window clicks the root pane's
     * default button (if it is enabled). The pressed Enter binding of the look
     * and feel is switched off, so a component that binds released Enter
     * itself handles the key alone.
     */
    public void registerEnterKey(boolean register)
    {
        JRootPane rootPane = getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (register)
        {
            inputMap.put(ENTER_RELEASED, ENTER_ACTION);
            inputMap.put(ENTER_PRESSED, "none");
            rootPane.getActionMap().put(ENTER_ACTION, new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    JButton button = getRootPane().getDefaultButton();
                    if (button != null && button.isEnabled())
                    {
                        button.doClick();
                    }
                }
            });
        }
        else
        {
            inputMap.remove(ENTER_RELEASED);
            inputMap.remove(ENTER_PRESSED);
            rootPane.getActionMap().remove(ENTER_ACTION);
        }
    }

    /**
     * When true, Escape anywhere in the window acts as the window's close box.
     */
    public void registerEscapeKey(boolean register)
    {
        JRootPane rootPane = getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (register)
        {
            inputMap.put(ESCAPE, ESCAPE_ACTION);
            rootPane.getActionMap().put(ESCAPE_ACTION, new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    dispatchEvent(new WindowEvent(RmaJDialog.this, WindowEvent.WINDOW_CLOSING));
                }
            });
        }
        else
        {
            inputMap.remove(ESCAPE);
            rootPane.getActionMap().remove(ESCAPE_ACTION);
        }
    }
}
