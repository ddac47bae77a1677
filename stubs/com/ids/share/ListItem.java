// Stand-in for the SharePoint object types.
package com.ids.share;

import java.util.Properties;

public class ListItem
{
	public final Properties props;
	
	public ListItem(Properties props)
	{
		this.props = props;
	}
}
