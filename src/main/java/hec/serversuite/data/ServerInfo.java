package hec.serversuite.data;

/**
 * Information on a data source's server.
 */
public class ServerInfo
{
}
