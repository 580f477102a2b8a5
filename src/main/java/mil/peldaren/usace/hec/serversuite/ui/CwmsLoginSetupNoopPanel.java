package mil.peldaren.usace.hec.serversuite.ui;

import rma.swing.RmaJPanel;

/**
 * The panel shown when no data source is selected.
 */
final class CwmsLoginSetupNoopPanel extends CwmsLoginSetupPanel<NoopAuthenticationSource>
{
    CwmsLoginSetupNoopPanel()
    {
        super();
        initComponents();
        disableDisplayName();
    }

    @Override
    public NoopAuthenticationSource savePanel()
    {
        return null; // nothing to save
    }

    @Override
    protected String getConnectionType()
    {
        return "";
    }

    @Override
    protected RmaJPanel buildCenterPanel()
    {
        return new RmaJPanel();
    }
}
