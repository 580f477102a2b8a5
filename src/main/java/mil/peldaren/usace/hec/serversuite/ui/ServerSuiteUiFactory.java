package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public final class ServerSuiteUiFactory
{
    private ServerSuiteUiFactory()
    {
        throw new AssertionError("Static factory class");
    }

    /**
     * Shows the modal data source setup dialog, listing Local and the saved CWMS servers.
     * Closed with OK, it saves the servers and returns the selected data source.
     * @param owner the dialog's owner
     * @return the selected data source, null when the dialog was canceled
     */
    public static CwmsAuthenticationSource launchServerSuiteSetupDialog(Window owner)
    {
        List<CwmsAuthenticationSource> sources = new ArrayList<>();
        sources.add(LocalAuthenticationSource.getInstance());
        sources.addAll(CwmsLoginUtil.buildPreferenceServers());
        boolean[] confirmed = {false};
        ServerSuiteSetupDialog dialog = new ServerSuiteSetupDialog(owner, sources)
        {
            @Override
            String getConfirmButtonText()
            {
                return "OK";
            }

            @Override
            void addListeners()
            {
                // added before the dialog's own listener, so it is told after the OK action has run
                _okButton.addActionListener(e -> confirmed[0] = !isVisible());
                super.addListeners();
            }
        };
        dialog.setVisible(true);
        CwmsAuthenticationSource retval = null;
        if (confirmed[0])
        {
            CwmsLoginUtil.savePreferenceServers(dialog.getAuthenticationSources());
            retval = dialog.getSelectedDataSource();
        }
        return retval;
    }
}
