// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint.element;

public class ListFolderItemElement
{
	public static String buildName(String name)
	{
		return "F_" + name;
	}
}
