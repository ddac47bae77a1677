// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.obx.core.restore.office365.sharepoint.remote.cache.site.SiteListDepcyInfo;

import java.util.LinkedHashMap;

public class DependencyStore extends LinkedHashMap<String, SiteListDepcyInfo>
{
	public SiteListDepcyInfo getListDepcyInfo(String listId)
	{
		return this.get(listId);
	}
}
