// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint.element;

import com.ids.share.SharePointList;

import java.util.Properties;

public class ListElement extends SharePointElement
{
	public ListElement(String url, Properties props)
	{
		super(url, props);
	}
	
	@Override
	public Object deserialize(SharePointElement element)
	{
		return new SharePointList(element.url, element.props);
	}
}
