// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.afc.cloud.office365.sharepoint.Constant.MetaDataType;

public class ItemMetaInfo
{
	private final MetaDataType metaDataType;
	private final boolean selected;
	private final boolean restoreAsCopy;
	
	public ItemMetaInfo(MetaDataType metaDataType, boolean selected, boolean restoreAsCopy)
	{
		this.metaDataType = metaDataType;
		this.selected = selected;
		this.restoreAsCopy = restoreAsCopy;
	}
	
	public MetaDataType getMetaDataType()
	{
		return metaDataType;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public boolean isRestoreAsCopy()
	{
		return restoreAsCopy;
	}
	
	public boolean isSkipped(boolean create)
	{
		return create && !selected;
	}
	
	public String getSkipCreateDetail()
	{
		return "Not selected, skip create";
	}
}
