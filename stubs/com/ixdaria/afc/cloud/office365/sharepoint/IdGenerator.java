// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint;

import java.util.UUID;

public class IdGenerator
{
	public static String create(int sequence)
	{
		return UUID.randomUUID() + "-" + sequence;
	}
}
