// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog showing a text, with a Close button that hides it.
 */
public class TextEditDlg extends RmaJDialog
{
    private final JTextArea _textArea = new JTextArea();

    public TextEditDlg(Window owner, String title, boolean modal)
    {
        super(owner, title, modal);
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);
        getContentPane().add(new JScrollPane(_textArea), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setSize(400, 300);
        setLocationRelativeTo(owner);
    }

    public void setText(String text)
    {
        _textArea.setText(text);
        _textArea.setCaretPosition(0);
    }

    public void setEditable(boolean editable)
    {
        _textArea.setEditable(editable);
    }

    /**
     * @param closable false to make the window's close box do nothing
     */
    public void setSystemClosable(boolean closable)
    {
        setDefaultCloseOperation(closable ? HIDE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
    }
}
