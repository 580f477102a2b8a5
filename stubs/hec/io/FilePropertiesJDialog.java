// Stand-in for the hec.io library (HEC), written from how this project calls it.
package hec.io;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a file's name, folder, size and date.
 */
public class FilePropertiesJDialog extends JDialog
{
    private final JLabel _name = new JLabel();
    private final JLabel _folder = new JLabel();
    private final JLabel _size = new JLabel();
    private final JLabel _modified = new JLabel();

    public FilePropertiesJDialog(Window owner, boolean modal)
    {
        super(owner, "Properties", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        JPanel fields = new JPanel(new GridLayout(4, 2, 10, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Name:"));
        fields.add(_name);
        fields.add(new JLabel("Folder:"));
        fields.add(_folder);
        fields.add(new JLabel("Size:"));
        fields.add(_size);
        fields.add(new JLabel("Modified:"));
        fields.add(_modified);
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(close);
    }

    public void fillForm(Identifier identifier)
    {
        File file = identifier.getFile();
        _name.setText(identifier.toString());
        _folder.setText(file.getAbsoluteFile().getParent());
        _size.setText(file.isDirectory() ? "" : file.length() + " bytes");
        _modified.setText(DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
        pack();
        setLocationRelativeTo(getOwner());
    }
}
