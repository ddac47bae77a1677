/*
 * Holds one site queued for restore: the owning manager, the backup file, its full path and its
 * site meta info.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.cloudbacko.ItemMetaInfo;

class RestoreEntity
{
	final SiteRestoreManager owner;
	BackupFile file;
	String fullPath;
	ItemMetaInfo info;
	
	RestoreEntity(SiteRestoreManager owner, BackupFile file, 
		String fullPath, ItemMetaInfo info)
	{
		this.owner = owner;
		this.file = file;
		this.fullPath = fullPath;
		this.info = info;
	}
}
