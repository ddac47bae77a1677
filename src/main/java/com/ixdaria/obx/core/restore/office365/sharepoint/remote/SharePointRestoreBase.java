/*
 * Base for SharePoint restorers. It stores the restore context and offers subclasses a protected
 * meta-info lookup that passes their log tag to RestoreHelper.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.cloud.office365.sharepoint.Constant;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.obx.core.restore.file.RestoreContext;

public abstract class SharePointRestoreBase implements Constant
{
	protected RestoreContext context;
	
	public SharePointRestoreBase(RestoreContext restoreContext)
	{
		this.context = restoreContext;
	}
	
	protected abstract String getLogTag();
	
	/**
	 * Protected, so only subclasses and same-package code can call this lookup.
	 */
	protected ItemMetaInfo getMetaFile(BackupFile backupFile, MetaDataType metaDataType)
	{
		return RestoreHelper.getMetaInfo(this.context,
			metaDataType, backupFile, this.getLogTag());
	}
}
