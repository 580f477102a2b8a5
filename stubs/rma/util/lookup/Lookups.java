// Stand-in for the rma.util.lookup library (RMA), written from how this project calls it.
package rma.util.lookup;

/**
 * Makes lookups.
 */
public final class Lookups
{
    private Lookups()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @param path folder of the registrations, e.g. "cwms/login/local"
     * @return the lookup of the services registered under that folder
     */
    public static Lookup forPath(String path)
    {
        return new Lookup(org.openide.util.lookup.Lookups.forPath(path));
    }
}
