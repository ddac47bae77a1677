// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint.element;

import com.ixdaria.afc.cloud.office365.sharepoint.SharePointAttribute;

import java.util.Properties;

public abstract class SharePointElement implements SharePointAttribute
{
	protected final String url;
	protected final Properties props;
	
	protected SharePointElement(String url, Properties props)
	{
		this.url = url;
		this.props = props;
	}
	
	@Override
	public SharePointElement getElement()
	{
		return this;
	}
	
	public SharePointElement getSerializer()
	{
		return this;
	}
	
	/**
	 * @return the SharePoint object that the element describes; its id is the element's URL.
	 */
	public abstract Object deserialize(SharePointElement element);
}
