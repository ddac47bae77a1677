/*
 * Base for the restore managers. It gives them the restore options, uses the backup reader as the
 * item count cache, tags their logs with the manager's name, and logs where each site went.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.cloudbacko.SiteRestoreContext;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ids.share.SharePointSite;

/**
 * Base of the restore managers: the options, the backup's item counts and the site meta files.
 */
public abstract class RestoreManagerBase extends SharePointRestoreBase
{
	protected final FileContext itemCntCache;
	
	protected RestoreManagerBase(RestoreContext restoreContext)
	{
		super(restoreContext);
		// The backup reader caches child counts per path, so it doubles as the item count cache
		// without a second scan.
		this.itemCntCache = restoreContext.fileContext;
	}
	
	protected abstract String getManagerName();
	
	@Override
	protected String getLogTag()
	{
		return this.getManagerName();
	}
	
	protected RestoreContext.Settings getRestoreOptions()
	{
		return this.context.settings;
	}
	
	protected ItemMetaInfo getSiteMetaFile(BackupFile siteFile)
	{
		return this.getMetaFile(siteFile, MetaDataType.SITE);
	}
	
	protected void finishSiteRestore(SiteRestoreContext ctx, SharePointSite orgSite, SharePointSite tgtSite)
	{
		ctx.restoreLog.logMessage("Site '" + orgSite.getName() + "' restored to '" + tgtSite.getId() + "'");
	}
}
