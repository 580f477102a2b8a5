// Stand-in for the rma.util.lookup library (RMA), written from how this project calls it.
package rma.util.lookup;

import java.util.Collection;

/**
 * Finds service instances; hands on to the NetBeans lookup.
 */
public final class Lookup
{
    private final org.openide.util.Lookup _lookup;

    Lookup(org.openide.util.Lookup lookup)
    {
        _lookup = lookup;
    }

    /**
     * @return the lookup of the services registered on the class path
     */
    public static Lookup getDefault()
    {
        return new Lookup(org.openide.util.Lookup.getDefault());
    }

    /**
     * @return the first instance of the class, null when there is none
     */
    public <T> T lookup(Class<T> clazz)
    {
        return _lookup.lookup(clazz);
    }

    /**
     * @return all instances of the class
     */
    public <T> Collection<? extends T> lookupAll(Class<T> clazz)
    {
        return _lookup.lookupAll(clazz);
    }
}
