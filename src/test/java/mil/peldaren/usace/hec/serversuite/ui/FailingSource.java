/*
 * A host's data source for the login dialog tests whose initUserName and status check both throw
 * IllegalStateException with fixed texts, so the tests can see these failures reach the status
 * line and the Server Status pane. It supports username and password but not CAC. Its nested Panel
 * is a setup panel with nothing to save.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.ServerStatusCheck;

import rma.swing.RmaJPanel;

/**
 * A host's data source whose user preparation and status check fail, with its setup panel.
 */
public final class FailingSource extends CwmsAuthenticationSource
{
    FailingSource()
    {
        super("Failing", "A host's source");
    }

    @Override
    public void initUserName(String userName)
    {
        // The user name goes into the text so the test can tell which name reached the source.
        throw new IllegalStateException("No certificate for " + userName);
    }

    @Override
    public boolean isUsernamePasswordSupported()
    {
        return true;
    }

    @Override
    public boolean isCacSupported()
    {
        return false;
    }

    @Override
    public String getUsernamePlaceholder()
    {
        return "";
    }

    @Override
    public String getLookup()
    {
        return "test/failing";
    }

    @Override
    public ServerStatusCheck getServerStatusCheck()
    {
        // Throws for every certificate alias, including null, instead of returning a status.
        return certAlias ->
        {
            throw new IllegalStateException("No route to the server");
        };
    }

    @Override
    public String getHtmlDisplay()
    {
        return "<html>Failing</html>";
    }

    public static final class Panel extends CwmsLoginSetupPanel<FailingSource>
    {
        public Panel()
        {
            initComponents();
        }

        @Override
        public FailingSource savePanel()
        {
            return null;
        }

        @Override
        protected String getConnectionType()
        {
            return "Failing";
        }

        @Override
        protected RmaJPanel buildCenterPanel()
        {
            return new RmaJPanel();
        }
    }
}
