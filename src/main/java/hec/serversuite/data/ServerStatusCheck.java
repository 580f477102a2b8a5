package hec.serversuite.data;

/**
 * Checks whether a data source's servers answer, without logging in.
 */
@FunctionalInterface
public interface ServerStatusCheck
{
    CwmsServersStatus testServerStatus(String certAlias);
}
