/*
 * Abstract base for builders that record restore dependencies for one SharePoint list item at a
 * time. Subclasses implement buildDependency for each backed-up item, given its meta and its
 * related files. They may also narrow the deserialize mode and release resources in cleanup.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.IRestoreUtils;
import com.ids.share.ListItem;

import java.util.Map;

public abstract class ListItemDependencyBase extends SharePointItemRestoreBase
{
	protected ListItemDependencyBase(RestoreContext restoreContext)
	{
		super(restoreContext);
	}	
	
	public abstract void buildDependency(IRestoreUtils rUtils, BackupFile item, 
		ItemMetaInfo itemMetaFile, ListItem meta, Map<FileKey, BackupFile> files) 
		throws Exception;
	
	/**
	 * Defaults to full deserialization. Subclasses that need only part of the item info can
	 * override this with a narrower mode.
	 */
	public IRestoreUtils.GetDeserializeInfoMode getDeserializeInfoMode()
	{
		return IRestoreUtils.GetDeserializeInfoMode.ALL;
	}
	
	/**
	 * Close and cleanup all the temporary tables.
	 */
	public void cleanup()
	{
	}
}
