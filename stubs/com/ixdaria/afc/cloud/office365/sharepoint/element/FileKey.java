// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint.element;

public class FileKey
{
	private final String path;
	
	public FileKey(String path)
	{
		this.path = path;
	}
	
	public String getPath()
	{
		return path;
	}
}
