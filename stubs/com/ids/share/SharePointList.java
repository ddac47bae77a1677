// Stand-in for the SharePoint object types.
package com.ids.share;

import java.util.Properties;

public class SharePointList
{
	private final String id;
	public final Properties props;
	
	public SharePointList(String id, Properties props)
	{
		this.id = id;
		this.props = props;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getTemplate()
	{
		return props.getProperty("template");
	}
	
	public boolean isSystemList()
	{
		return Boolean.parseBoolean(props.getProperty("system"));
	}
	
	public boolean isVersioningEnabled()
	{
		return Boolean.parseBoolean(props.getProperty("versioning"));
	}
}
