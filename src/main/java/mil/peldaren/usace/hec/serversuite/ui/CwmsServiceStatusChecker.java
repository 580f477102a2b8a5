/*
 * Runs server status checks off the calling thread and maps their results to icons.
 * checkServerStatus queues each check on one named worker thread, so checks run one at a time in
 * the order submitted. The returned future completes with the source's own status result, or
 * UNKNOWN with an empty message when the source is null. shutdown stops that worker; checks
 * submitted afterwards are rejected by the executor.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsServersStatus;

import java.awt.Image;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;

final class CwmsServiceStatusChecker
{

    /**
     * A single thread means a slow server check delays any later ones queued behind it.
     */
    private final ExecutorService _serverStatusExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "CWMS Server Status Thread"));

    CompletableFuture<CwmsServersStatus> checkServerStatus(CwmsAuthenticationSource cwmsAuthenticationSource, String certificateAlias)
    {
        return CompletableFuture.supplyAsync(
                () ->
                {
                    CwmsServersStatus retval = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, "");
                    if (cwmsAuthenticationSource != null)
                    {
                        // An exception thrown by the check completes the returned future
                        // exceptionally instead of being thrown to the caller.
                        retval = cwmsAuthenticationSource.getServerStatusCheck().testServerStatus(certificateAlias);
                    }

                    return retval;
                },
                _serverStatusExecutor
        );
    }

    void shutdown()
    {
        // Interrupts a running check and removes queued ones without running them.
        _serverStatusExecutor.shutdownNow();
    }

    static Image getStatusImage(CwmsServersStatus cwmsServersStatus)
    {
        // The unknown icon is also the result for a null status or any value not handled by the
        // switch.
        String iconPath = "hec/login/gui/setup/connection_unknown.png";
        if (cwmsServersStatus != null)
        {
            switch (cwmsServersStatus.getCwmsServersOnline())
            {
                case UNKNOWN:
                {
                    iconPath = "hec/login/gui/setup/connection_unknown.png";
                    break;
                }
                case SOME_ONLINE:
                {
                    iconPath = "hec/login/gui/setup/connection_missing_servers.png";
                    break;
                }
                case ALL_ONLINE:
                {
                    iconPath = "hec/login/gui/setup/connection_valid.png";
                    break;
                }
                case ALL_OFFLINE:
                {
                    iconPath = "hec/login/gui/setup/connection_invalid.png";
                    break;
                }
            }
        }

        // Resolved through the context class loader; if the image resource is missing the method
        // returns null, so callers must handle a null image.
        URL resource = Thread.currentThread().getContextClassLoader().getResource(iconPath);
        Image image = null;
        if (resource != null)
        {
            image = new ImageIcon(resource).getImage();
            // Scaled to 16 by 16 pixels with smooth scaling regardless of the source image size.
            image = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        }

        return image;
    }

}
