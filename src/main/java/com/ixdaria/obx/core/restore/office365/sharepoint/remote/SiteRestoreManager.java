/*
 * Collects selected sites and restores them one by one to SharePoint. addEntity registers each
 * site file with the restore log; when the site's own meta is not selected, it also adds the site
 * meta file to the selected sources. restoreEntities sorts sites by child item count, smallest
 * first. For each site it resolves or creates the target, verifies or updates it, records the
 * source-to-target site ID mapping in the shared site config map and finishes through the base
 * class. Processing stops when the log reports interruption or a site throws.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.bfs.RestoreFile;
import com.ixdaria.afc.cloud.office365.sharepoint.Constant.MetaDataType;
import com.ixdaria.afc.cloud.office365.sharepoint.IdGenerator;
import com.ixdaria.afc.cloud.office365.sharepoint.SharePointAttribute;
import com.ixdaria.afc.cloud.office365.sharepoint.SharePointSession;
import com.ixdaria.afc.cloud.office365.sharepoint.element.SharePointElement;
import com.ixdaria.afc.cloud.office365.sharepoint.element.SiteElement;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloudbacko.DependencyStore;
import com.ixdaria.cloudbacko.IdMapping;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.cloudbacko.SiteConfig;
import com.ixdaria.cloudbacko.SiteConfigMap;
import com.ixdaria.cloudbacko.SiteCreationContext;
import com.ixdaria.cloudbacko.SiteMapping;
import com.ixdaria.cloudbacko.SiteRestoreContext;
import com.ixdaria.cloudbacko.SiteRestoreUtils;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.log.LogType;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.log.RestoreItemLogger;
import com.ids.share.SharePointSite;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SiteRestoreManager extends RestoreManagerBase
{
	private List<RestoreEntity> entities = new LinkedList<RestoreEntity>();
	/**
	 * One creation context is reused for every site this manager creates.
	 */
	private SiteCreationContext creationContext = new SiteCreationContext();
	/**
	 * Read once from the restore options. When false, the target is whatever site the service
	 * returns for the parent URL, and nothing is created.
	 */
	private boolean resolveSite;
	
	public SiteRestoreManager(RestoreContext restoreContext)
	{
		super(restoreContext);
		this.resolveSite = this.getRestoreOptions().isResolveSite();
	}
	
	@Override
	protected String getManagerName()
	{
		return "SiteRestoreManager";
	}
	
	public void addEntity(BackupFile srcFile, SharePointRestoreLog restoreLog)
	{	
		restoreLog.registerFile(srcFile);
		String fullPath = srcFile.getFullPath();
		ItemMetaInfo metaFile = this.getSiteMetaFile(srcFile);
		
		entities.add(new RestoreEntity(this, srcFile, fullPath, metaFile));
		
		// Add site metadata file to selected source list
		if (!metaFile.isSelected())
		{
			// The meta file path is built from the site path. A null lookup throws, and by then
			// the entity is already in entities.
			BackupFile siteMetaFile = restoreLog.findFile(RestoreHelper.getMetaFilePath(fullPath, MetaDataType.SITE));
			
			if (siteMetaFile == null)
			{
				throw new RuntimeException("[" + this.getManagerName() + ".addEntity] Failed to find the site" +
					" collection meta file");
			}
			
			context.settings.getSelectedSrcWithoutSort().add(new 
				RestoreFile(siteMetaFile));
		}
		
		if (restoreLog.isDebugEnabled())
		{
			restoreLog.logMessage("[" + (metaFile.isSelected() ? "X" : " ") + "] Site: '" + fullPath + "'");
		}
	}
	
	public void restoreEntities(SharePointSession sharePointSession, FileContext fileContext, 
			SiteConfigMap siteCfgMap, SharePointRestoreLog restoreLog, DependencyStore depcyStore) throws Throwable
	{
		// Sort entities by the count of their child items in ascending order
		Collections.sort(this.entities, new Comparator<RestoreEntity>()
		{
			@Override
			public int compare(RestoreEntity e1, RestoreEntity e2)
			{
				// Sorts ascending by child count from itemCntCache; for example, counts 5 and 12
				// give -7, so the 5-item site is restored first.
				return itemCntCache.getChildCount(e1.fullPath) - itemCntCache.getChildCount(e2.fullPath);
			}
		});
		
		for (RestoreEntity entity : this.entities)
		{
			// Interruption is checked only between sites, so a site in progress runs to its end.
			if (restoreLog.isInterrupted())
			{
				break;
			}
			try
			{
				this.restoreSite(fileContext, sharePointSession, siteCfgMap, restoreLog, depcyStore, entity);
			}
			finally
			{
				// The site file is marked done even when restoreSite throws, and the exception
				// still ends the loop.
				restoreLog.markFileDone(entity.file);
			}
		}
	}    
    
	private void restoreSite(FileContext fileContext, SharePointSession
		sharePointSession, SiteConfigMap siteCfgMap, SharePointRestoreLog restoreLog, DependencyStore depcyStore, RestoreEntity entity) throws Throwable
	{
		// Deserialize original site instance, preparing for creation of same site in SharePoint
		SharePointSite orgSite = SiteRestoreUtils.deserializeSite(restoreLog, fileContext, entity.fullPath);
		
		if (orgSite == null)
		{
			throw new Exception("Fail to deserialize original site instance - '" + entity.fullPath + "'");	
		}
		
		// Target URL and keys come from the site config map, using the source path, the original
		// site ID and the account's site URL.
		SiteConfig siteCfg = new SiteConfig(siteCfgMap, entity.fullPath, orgSite.getId(),
			sharePointSession.getConfig().getAccount().getSiteUrl());
		SiteRestoreContext orgCtx = new SiteRestoreContext(sharePointSession, siteCfg.getTargetUrl(), restoreLog, depcyStore);
		boolean siteCreated = false;
		int copyCnt = 0;
		String siteName = orgSite.getName();
		String fileName = siteCfg.getFileName();
		RestoreItemLogger itemLogger = new RestoreItemLogger(restoreLog);
		itemLogger.setItem(siteName, orgCtx.parentUrl, fileName);
		SharePointSite tgtSite = null;
		// Without resolving, the site is logged as skipped and the target is fetched from the
		// parent URL with a fixed generated ID. A null result throws below.
		if (this.resolveSite == false)
		{
			itemLogger.log(LogType.SkipRestore, "User selected not to resolve", false);			
			tgtSite = orgCtx.siteService.getSite(orgCtx.parentUrl,
				IdGenerator.create(1), orgCtx.requestOptions);
		}
		else
		{
			SharePointAttribute attribute = sharePointSession.getAttribute(siteCfg.getTargetKey());
			SharePointElement element = attribute != null ? attribute.getElement() : null;
			
			if (element instanceof SiteElement)
			{
				tgtSite = (SharePointSite)element.getSerializer().deserialize(element);
			}
			
			// Perform only if this site exists in SharePoint
			if (tgtSite != null && !entity.info.isSkipped(false))
			{
				// The target exists and is not skipped. Restore-as-copy then drops it and sets
				// copyCnt to 1, so a new site is created under a copy name.
				itemLogger.log(LogType.AlreadyExist, !entity.info.isSelected());
			
				if (entity.info.isRestoreAsCopy())
				{
					copyCnt = 1;
					tgtSite = null;
				}
			}
			
			// Create site if it does not exist
			if (tgtSite == null)
			{
				// Skip site creation
				if (entity.info.isSkipped(true))
				{
					// Skipping creation returns without a mapping, update or finish for this site.
					itemLogger.log(LogType.SkipCreate, entity.info.getSkipCreateDetail());
					return;
				}
				
				SiteRestoreUtils.prepareForCreate(orgSite);
				String newSiteFileName;
				String newSiteName;
				
				// Tries names until the parent has no site at that file name. copyCnt 0 tries the
				// original names; copyCnt 1, then 2, try getCopyName results with spaces in the
				// file name turned into underscores. Restore-as-copy starts at 1, so the original
				// name is never tried.
				do
				{
					if (copyCnt == 0)
					{
						newSiteName = siteName;
						newSiteFileName = fileName;
					}
					else
					{
						newSiteName = RestoreHelper.getCopyName(siteName, copyCnt);
						newSiteFileName = StringUtil.StringReplace(
							RestoreHelper.getCopyName(fileName, copyCnt), " ", "_");
					}
					copyCnt++;
				} while (orgCtx.siteService.exists(orgCtx.parentUrl + newSiteFileName, orgCtx.requestOptions) == true);
				
				siteName = newSiteName;
				fileName = newSiteFileName;
				
				// Refresh restore task info
				itemLogger.setItem(siteName, orgCtx.parentUrl, fileName);
				
				itemLogger.logProgress(LogType.Creating);
				// Only the last path section of the chosen file name is passed to createSite.
				tgtSite = SiteRestoreUtils.createSite(orgCtx, orgSite, FileUtil.getName(
					fileName), siteName, this.creationContext);
				
				if (tgtSite == null)
				{
					throw new Exception("Failed to get restore target site - '" + siteCfg.getTargetPath() + "'");
				}
				siteCreated = true;
				itemLogger.logProgress(LogType.Created);
			}
		}
		
		if (tgtSite == null)
		{
			throw new Exception("Failed to get restore target site - '" + siteCfg.getTargetPath() + "'");
		}
		
		// Sites that were found rather than created are checked against the original before use.
		if (!siteCreated)
		{
			SiteRestoreUtils.verifyTargetSite(orgSite, tgtSite, siteCfg.getTargetPath());
		}
		
		// Store site info for source ID to target ID
		IdMapping idMap = new IdMapping(orgSite.getId(), tgtSite.getId());
		// Records the source-to-target site ID pair in the shared map, keyed by the source and
		// target keys.
		siteCfgMap.put(new SiteMapping(siteCfg.getSourceKey(), siteCfg.getTargetKey(), idMap), idMap);
		
		SiteRestoreContext tgtCtx = new SiteRestoreContext(sharePointSession, siteCfg.getTargetUrl(), restoreLog, depcyStore);
		
		boolean skipUpdate = false;
		
		// Do not update an existing site that the user did not select
		if (!siteCreated && !entity.info.isSelected())
		{
			// An existing site the user did not select is left unchanged, while created sites are
			// always updated.
			restoreLog.logMessage("Site '" + entity.fullPath + "' is not selected, skip update");
			skipUpdate = true;
		}
		
		if (!skipUpdate)
		{
			// Update site when user create new site or overwrite site 
			SharePointSite updatedSite = SiteRestoreUtils.updateSite(tgtCtx, orgSite, tgtSite, itemLogger);
			
			// A null from updateSite keeps the previous target instance.
			if (updatedSite != null)
			{
				tgtSite = updatedSite;
			}
		}
		
		// Runs for every site that reached a target, whether it was updated or not.
		this.finishSiteRestore(tgtCtx, orgSite, tgtSite);
	}
}
