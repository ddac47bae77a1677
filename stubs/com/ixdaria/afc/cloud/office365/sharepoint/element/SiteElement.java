// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint.element;

import com.ids.share.SharePointSite;

import java.util.Properties;

public class SiteElement extends SharePointElement
{
	public SiteElement(String url, Properties props)
	{
		super(url, props);
	}
	
	@Override
	public Object deserialize(SharePointElement element)
	{
		return new SharePointSite(element.url, element.props);
	}
}
