package hec.serversuite;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the certificate aliases of the CAC card.
 */
public final class CwmsCacUtil
{
    private static final Logger LOGGER = Logger.getLogger(CwmsCacUtil.class.getName());

    private CwmsCacUtil()
    {
        throw new AssertionError("Static class");
    }

    /**
     * The aliases of the private-key entries in the certificate store: "Windows-MY" on Windows, elsewhere the key
     * store named by javax.net.ssl.keyStore, javax.net.ssl.keyStoreType (PKCS12 by default) and
     * javax.net.ssl.keyStorePassword.
     * @return the aliases; empty when there is no store or it can't be read. Never completes exceptionally.
     */
    public static CompletableFuture<List<String>> getCertificateAliases()
    {
        return CompletableFuture.supplyAsync(() ->
        {
            List<String> retval = new ArrayList<>();
            try
            {
                KeyStore keyStore = loadKeyStore();
                if (keyStore != null)
                {
                    for (String alias : Collections.list(keyStore.aliases()))
                    {
                        if (keyStore.isKeyEntry(alias))
                        {
                            retval.add(alias);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                LOGGER.log(Level.WARNING, "Unable to read the certificate aliases", e);
            }
            return retval;
        });
    }

    private static KeyStore loadKeyStore() throws Exception
    {
        KeyStore retval = null;
        if (System.getProperty("os.name", "").startsWith("Windows"))
        {
            retval = KeyStore.getInstance("Windows-MY");
            retval.load(null, null);
        }
        else
        {
            String path = System.getProperty("javax.net.ssl.keyStore");
            if (path != null && !path.isEmpty())
            {
                String password = System.getProperty("javax.net.ssl.keyStorePassword", "");
                retval = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", "PKCS12"));
                try (InputStream in = new FileInputStream(path))
                {
                    retval.load(in, password.toCharArray());
                }
            }
        }
        return retval;
    }
}
