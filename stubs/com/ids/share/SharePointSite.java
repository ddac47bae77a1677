// Stand-in for the SharePoint object types.
package com.ids.share;

import java.util.Properties;

public class SharePointSite
{
	private final String id;
	public final Properties props;
	
	public SharePointSite(String id, Properties props)
	{
		this.id = id;
		this.props = props;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getName()
	{
		return props.getProperty("name");
	}
	
	public String getTemplate()
	{
		return props.getProperty("template");
	}
}
