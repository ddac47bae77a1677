/*
 * Restores one SharePoint list as a runnable task. It loads the list meta from the dependency
 * store in DEPCY mode, or by deserializing the backed-up list otherwise. It then builds the site
 * config and list context for the target, reads the existing target list if there is one, and
 * hands off to a restorer chosen by list type and mode. run catches every failure, logs it and
 * marks the list failed in the dependency cache.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.cloud.office365.sharepoint.Constant;
import com.ixdaria.afc.cloud.office365.sharepoint.SharePointAttribute;
import com.ixdaria.afc.cloud.office365.sharepoint.SharePointSession;
import com.ixdaria.afc.cloud.office365.sharepoint.element.ListElement;
import com.ixdaria.afc.cloud.office365.sharepoint.element.SharePointElement;
import com.ixdaria.afc.util.ReleasableRunnable;
import com.ixdaria.cloudbacko.DependencyStore;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.cloudbacko.ListContext;
import com.ixdaria.cloudbacko.ListRestoreUtils;
import com.ixdaria.cloudbacko.SiteConfig;
import com.ixdaria.cloudbacko.SiteConfigMap;
import com.ixdaria.obx.core.CoreResources;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.cache.site.SiteListDepcyInfo;
import com.ids.share.SharePointList;

public class ListRestoreTask implements Constant, ReleasableRunnable
{
	private RestoreContext restoreContext;
	private SharePointSession backupSource;
	private FileContext fileContext;
	private SiteConfigMap siteMap;
	private SharePointRestoreLog restoreLog;
	private DependencyStore depcyStore;
	/**
	 * Selects the restorer in doRestore; any mode not handled there fails.
	 */
	private Mode mode;
	private String listId;
	private ItemMetaInfo listAttr;
	/**
	 * Forwarded only to CompleteListRestorer.
	 */
	private boolean incremental;
	private DependencyCache depcyCache;
	
	public ListRestoreTask(RestoreContext restoreContext, SharePointSession sharePointSession, 
		FileContext fileContext, SiteConfigMap siteCfgMap, SharePointRestoreLog restoreLog, 
		DependencyStore depcyStore, Mode mode, String listId, ItemMetaInfo listAttr, 
		boolean incremental, DependencyCache depcyCache)
	{
		this.restoreContext = restoreContext;
		this.backupSource = sharePointSession;
		this.fileContext = fileContext;
		this.siteMap = siteCfgMap;
		this.restoreLog = restoreLog;
		this.depcyStore = depcyStore;
		this.mode = mode;
		this.listId = listId;
		this.listAttr = listAttr;
		this.incremental = incremental;
		this.depcyCache = depcyCache;
	}
	
	protected String getTaskName()
	{
		return "ListRestoreTask";
	}
	
	@Override
	public void run()
	{
		try 
		{
			this.doRestore();
		}
		catch (Throwable te)
		{
			// Throwable is caught, so errors of every kind end here; callers learn of the failure
			// only through the log and markListFailed.
			String failMsg = CoreResources.messages.getMessage("VMWARE_RESTORE_ERROR", 
				this.listId);
			restoreLog.logError(failMsg, te);
			this.depcyCache.markListFailed(this.listId);
		}
	}

	@Override
	public void release() 
	{		
	}
	
	public void doRestore() throws Throwable
	{
		SharePointList listMeta;
		SiteListDepcyInfo depcyInfo = null;
		
		// DEPCY mode reuses the list meta kept with the dependency info, and a missing entry or
		// missing meta aborts the restore.
		if (Mode.DEPCY.equals(this.mode))
		{
			depcyInfo = this.depcyStore.getListDepcyInfo(this.listId);								
			listMeta = depcyInfo != null ? depcyInfo.getListMeta() : null;
			
			if (listMeta == null)
			{
				throw new RuntimeException("[" + this.getTaskName() + ".doRestore] Fail to get" +
					" List meta");
			}			
		}
		else
		{	
			// Deserialize original list meta
			listMeta = ListRestoreUtils.deserializeList(this.fileContext, this.restoreLog, this.listId);
			
			if (listMeta == null)
			{
				throw new RuntimeException("[" + this.getTaskName() + ".doRestore] Fail to deserialize List meta");
			}		
		}				
		
		// Resolves the target location from the source list ID, the list meta ID and the session's
		// site URL through the shared site map.
		SiteConfig siteCfg = new SiteConfig(this.siteMap,
			this.listId, listMeta.getId(), this.backupSource.getConfig().getAccount().getSiteUrl());
		ListContext listCtx;
		
		try
		{
			listCtx = new ListContext(this.backupSource, siteCfg.getTargetUrl(), this.restoreLog, listMeta.getTemplate(), 
				this.depcyStore, this.listId);
		}
		catch (Throwable e)
		{
			// Keeps the target URL in the message so the failing site can be identified.
			throw new Exception(e.getMessage() + " - '" + siteCfg.getTargetUrl() + "'");
		}
		
		SharePointList tgtListMeta = null;
		
		// tgtListMeta stays null unless the session holds a list element under the target key;
		// restorers receive it as the existing target list.
		SharePointAttribute attribute = this.backupSource.getAttribute(siteCfg.getTargetKey());
		SharePointElement element = attribute != null ? attribute.getElement() : null;
		
		if (element instanceof ListElement)
		{
			tgtListMeta = (SharePointList)element.getSerializer().deserialize(element);
		}
		
		// Restore List
		if (listMeta.isSystemList())
		{
			// System lists take precedence over the mode and always go to ListRestorer.
			ListRestorer listRestorer = new ListRestorer(this.restoreContext);
			listRestorer.restore(this.fileContext, listCtx, 
				siteCfg, listMeta, tgtListMeta);
		}
		else if (Mode.COMPLETE.equals(this.mode))
		{
			CompleteListRestorer completeListRestorer = new CompleteListRestorer(this.restoreContext);
			completeListRestorer.restore(this.fileContext, this.listAttr, listCtx, siteCfg,
				listMeta, tgtListMeta, this.incremental, this.mode);
		}		
		else if (Mode.BASIC.equals(this.mode))
		{
			BasicListRestorer listRestorer = new BasicListRestorer(this.restoreContext);
			listRestorer.restore(this.fileContext, this.listAttr, 
				listCtx, siteCfg, listMeta, tgtListMeta, true, this.mode);
		}
		else if (Mode.DEPCY.equals(this.mode))
		{
			// depcyInfo is set only in DEPCY mode and was already checked above; this guards the
			// restorer call.
			if (depcyInfo == null)
			{
				throw new RuntimeException("[" + this.getTaskName() + ".doRestore] Fail to get" +
					" dependency cache");
			}
			
			DepcyListRestorer listRestorer = new DepcyListRestorer(this.restoreContext);
			listRestorer.restore(this.fileContext, listCtx, listMeta, depcyInfo);
		}
		else if (Mode.GRANULAR_BUILD_ITEM_DEPCY.equals(this.mode) ||
			Mode.GRANULAR_BUILD_ITEM_DEPCY_CIRCULAR_LOOKUP.equals(this.mode))
		{
			// Both granular modes share one restorer; the circular-lookup mode is passed as a
			// flag, together with the shared dependency cache.
			GranularListRestorer listRestorer = new GranularListRestorer(this.restoreContext, 
				Mode.GRANULAR_BUILD_ITEM_DEPCY_CIRCULAR_LOOKUP.equals(this.mode), this.depcyCache);
			listRestorer.restore(this.fileContext, this.listAttr,		
				listCtx, siteCfg, listMeta, tgtListMeta, true, this.mode);
		}
		else
		{
			// A null mode also ends here, since each check calls equals on the constant.
			throw new RuntimeException("[" + this.getTaskName() + ".doRestore] Unknown list restore mode");
		}
	}	
}
