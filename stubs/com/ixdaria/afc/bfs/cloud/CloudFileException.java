// Stand-in for the maker's cloud file library.
package com.ixdaria.afc.bfs.cloud;

public class CloudFileException extends Exception
{
}
