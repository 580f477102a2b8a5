/*
 * Setup panel for the local authentication source, registered under the lookup path
 * "cwms/login/local". It shows the source's description in the center label and keeps the display
 * name read-only. savePanel returns the shared local instance, so nothing typed into the panel is
 * carried back.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.BorderLayout;

import rma.services.annotations.ServiceProvider;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

@ServiceProvider(service = LoginSetupPanel.class, path = "cwms/login/local")
public final class CwmsLoginSetupLocalPanel extends CwmsLoginSetupPanel<LocalAuthenticationSource>
{

    private final RmaJLabel _rmaJLabel = new RmaJLabel();

    public CwmsLoginSetupLocalPanel()
    {
        super();
        // The label field is already initialised here, which buildCenterPanel relies on, since
        // initComponents calls it.
        initComponents();
        // set it to false since the display name is always the same
        disableDisplayName();
    }

    @Override
    public void fillPanel(LocalAuthenticationSource cwmsAuthenticationSource)
    {
        super.fillPanel(cwmsAuthenticationSource);
        _rmaJLabel.setText(cwmsAuthenticationSource.getDescription());
    }

    @Override
    public LocalAuthenticationSource savePanel()
    {
        return LocalAuthenticationSource.getInstance(); // simple singleton to pretend display name is saved
    }

    @Override
    protected String getConnectionType()
    {
        return "Local";
    }

    @Override
    protected RmaJPanel buildCenterPanel()
    {
        RmaJPanel retval = new RmaJPanel(new BorderLayout());
        retval.add(_rmaJLabel, BorderLayout.CENTER);

        return retval;
    }
}
