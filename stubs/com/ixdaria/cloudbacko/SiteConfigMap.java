// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import java.util.HashMap;

public class SiteConfigMap extends HashMap<String, IdMapping>
{
	public void put(SiteMapping siteMapping, IdMapping idMapping)
	{
		this.put(siteMapping.sourceKey, idMapping);
	}
}
