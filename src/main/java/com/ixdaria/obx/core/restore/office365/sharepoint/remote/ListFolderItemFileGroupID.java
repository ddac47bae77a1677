package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.db.tmp.TemporaryTable;

/**
 * A row of the temporary table: a folder group path and its group id.
 */
public class ListFolderItemFileGroupID implements TemporaryTable.Row
{
	private final String path;
	private long groupId;
	
	public ListFolderItemFileGroupID(String path, long groupId)
	{
		this.path = path;
		this.groupId = groupId;
	}
	
	public long getGroupId()
	{
		return groupId;
	}
	
	@Override
	public String getKey()
	{
		return path;
	}
	
	@Override
	public String getValue()
	{
		return String.valueOf(groupId);
	}
	
	@Override
	public void setValue(String value)
	{
		this.groupId = Long.parseLong(value);
	}
}
