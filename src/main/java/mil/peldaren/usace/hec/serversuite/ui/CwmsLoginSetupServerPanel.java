/*
 * Provides the setup panel for CWMS server sources. It is registered under the same lookup path
 * that ServerAuthenticationSource returns, which is how that path finds it. fillPanel copies a
 * source into the URL field and the CAC check box after the superclass's part. savePanel checks
 * the fields and builds a new source from them, so the panel never changes the source it was
 * filled from.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.ServerAuthenticationSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import rma.services.annotations.ServiceProvider;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

@ServiceProvider(service = LoginSetupPanel.class, path = "cwms/login/server")
public final class CwmsLoginSetupServerPanel extends CwmsLoginSetupPanel<ServerAuthenticationSource>
{

    private final RmaJTextField _urlField = new RmaJTextField();
    private final JCheckBox _cacCheckBox = new JCheckBox("Use CAC certificate");

    public CwmsLoginSetupServerPanel()
    {
        super();
        initComponents();
        // a user's click marks the dialog modified, as typing does
        _cacCheckBox.addActionListener(e ->
        {
            // The ancestor is null while the panel is not inside an RmaJDialog, so the click is
            // then not recorded.
            RmaJDialog dialog = (RmaJDialog) SwingUtilities.getAncestorOfClass(RmaJDialog.class, this);
            if (dialog != null)
            {
                dialog.setModified(true);
            }
        });
    }

    @Override
    public void fillPanel(ServerAuthenticationSource cwmsAuthenticationSource)
    {
        super.fillPanel(cwmsAuthenticationSource);
        _urlField.setText(cwmsAuthenticationSource.getUrl());
        // setSelected fires no action event, so filling the panel does not mark the dialog
        // modified.
        _cacCheckBox.setSelected(cwmsAuthenticationSource.isCacSupported());
    }

    @Override
    public ServerAuthenticationSource savePanel() throws LoginSetupException
    {
        String displayName = getDisplayName();
        // An empty name is rejected first, before the URL is examined.
        if (displayName.isEmpty())
        {
            throw new LoginSetupException("The display name is empty.");
        }
        // The URL is trimmed both for the check and for the saved source.
        String url = _urlField.getText().trim();
        try
        {
            URI uri = new URI(url);
            // The scheme must be http or https, in any case, and the URL must have a host. For
            // example, "localhost:8080" parses with the scheme "localhost" and is rejected.
            if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    || uri.getHost() == null)
            {
                throw new LoginSetupException("Not a valid http or https URL: " + url);
            }
        }
        catch (URISyntaxException e)
        {
            // Text that is not a URI at all gets the same message, with the parse error kept as
            // the cause.
            throw new LoginSetupException("Not a valid http or https URL: " + url, e);
        }
        return new ServerAuthenticationSource(displayName, url, _cacCheckBox.isSelected());
    }

    @Override
    protected String getConnectionType()
    {
        return "CWMS Server";
    }

    @Override
    protected RmaJPanel buildCenterPanel()
    {
        RmaJPanel retval = new RmaJPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5555;
        // The label is placed in column 0 and the controls in column 1. Each later setting carries
        // over to the cells that follow.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        retval.add(new RmaJLabel("<html><b>URL: </b></html>"), gbc);
        gbc.gridx = 1;
        // The URL field takes all the extra width.
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.INSETS0555;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        retval.add(_urlField, gbc);
        gbc.gridx = 1;
        gbc.gridy = 1;
        // The check box sits under the field and takes the extra height, so with the north-west
        // anchor the rows stay at the top.
        gbc.weighty = 1.0;
        retval.add(_cacCheckBox, gbc);

        return retval;
    }
}
