// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

public class SiteMapping
{
	final String sourceKey;
	
	public SiteMapping(String sourceKey, String targetKey, IdMapping idMapping)
	{
		this.sourceKey = sourceKey;
	}
}
