package com.ixdaria.obx.core.restore.office365.sharepoint.remote.cache.site;

import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ids.share.SharePointList;

import java.util.List;

/**
 * What the granular build stored for a list: its meta and its files in upload order.
 */
public class SiteListDepcyInfo
{
	private final SharePointList listMeta;
	public final List<FileKey> fileKeys;
	
	public SiteListDepcyInfo(SharePointList listMeta, List<FileKey> fileKeys)
	{
		this.listMeta = listMeta;
		this.fileKeys = fileKeys;
	}
	
	public SharePointList getListMeta()
	{
		return listMeta;
	}
}
