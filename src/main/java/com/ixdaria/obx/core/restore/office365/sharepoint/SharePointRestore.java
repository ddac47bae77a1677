/*
 * Command-line restore of a backup folder into a target folder. It selects backup paths, restores
 * their sites through one site manager, then runs a list restore task for each selected list in
 * the chosen mode. For granular modes every list is first built, and each list that the build put
 * into the dependency store then runs again in DEPCY mode. All steps share one restore log, whose
 * error count gives the exit code, and one dependency cache, whose per-list counts are printed at
 * the end.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.bfs.RestoreFile;
import com.ixdaria.afc.cloud.office365.sharepoint.Constant;
import com.ixdaria.afc.cloud.office365.sharepoint.SharePointSession;
import com.ixdaria.cloudbacko.DependencyStore;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.cloudbacko.SiteConfigMap;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.DependencyCache;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.ListRestoreTask;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.Mode;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.RestoreHelper;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.SiteRestoreManager;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Restores a backup folder into a target folder. Options are system properties: mode (default
 * BASIC), copy, noResolve, incremental and debug.
 */
public class SharePointRestore implements Constant
{
	public static void main(String[] args) throws Exception
	{
		// Fewer than three arguments exits with status 2, kept apart from the 0 and 1 that restore
		// returns.
		if (args.length < 3)
		{
			System.err.println("Usage: SharePointRestore <backup folder> <target folder> <site url> " +
				"[backup path...]");
			System.exit(2);
		}
		System.exit(restore(args, System.out));
	}
	
	/**
	 * Restores the sites of the selected backup paths (no paths: every site), then their lists.
	 * 
	 * @return 1 when anything failed, else 0
	 */
	public static int restore(String[] args, PrintStream out) throws Exception
	{
		FileContext fileContext = new FileContext(new File(args[0]));
		// The temporary folder becomes the restore's working dir, where the list dependency
		// builders put their temporary database.
		File tempDir = Files.createTempDirectory("sharepoint-restore").toFile();
		tempDir.deleteOnExit();
		// Boolean.getBoolean reads system properties, so sites are resolved unless
		// -DnoResolve=true is given, and copies are made only with -Dcopy=true.
		RestoreContext context = new RestoreContext(fileContext, tempDir, !Boolean.getBoolean("noResolve"),
			Boolean.getBoolean("copy"));
		SharePointRestoreLog restoreLog = new SharePointRestoreLog(out, fileContext,
			Boolean.getBoolean("debug"));
		SharePointSession session = new SharePointSession(new File(args[1]), args[2]);
		DependencyStore depcyStore = new DependencyStore();
		DependencyCache depcyCache = new DependencyCache();
		SiteConfigMap siteCfgMap = new SiteConfigMap();
		// An unknown mode name makes valueOf throw IllegalArgumentException before anything is
		// restored.
		Mode mode = Mode.valueOf(System.getProperty("mode", "BASIC"));
		Set<String> sites = new TreeSet<String>();
		Map<String, ItemMetaInfo> lists = new TreeMap<String, ItemMetaInfo>();
		
		// With no paths given, every top-level entry of the backup folder is selected.
		for (String path : args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new File(args[0]).list())
		{
			// A path missing from the backup stops the run with a NullPointerException naming it.
			// The site is the first path segment, so 'S_Team/L_Docs' selects site 'S_Team'.
			context.settings.getSelectedSrcWithoutSort().add(new RestoreFile(Objects.requireNonNull(
				fileContext.getFile(path), "Not in the backup: " + path)));
			sites.add(path.split("/")[0]);
		}
		
		SiteRestoreManager siteManager = new SiteRestoreManager(context);
		
		for (String site : sites)
		{
			// The TreeSet drops duplicate sites and sorts them, so each site is queued once, in
			// name order.
			siteManager.addEntity(fileContext.getFile(site), restoreLog);
			
			for (BackupFile list : fileContext.getChildren(site).values())
			{
				// A child counts as a list only when its folder name parses as LIST and the
				// selection covers it or a folder above it. Keying by full path makes lists run in
				// path order.
				ItemMetaInfo listAttr = RestoreHelper.getMetaInfo(context, MetaDataType.LIST, list, "SharePointRestore");
				
				if (FolderType.parseFolderTypeByFolderName(list.getName()) == FolderType.LIST && listAttr.isSelected())
				{
					lists.put(list.getFullPath(), listAttr);
				}
			}
		}
		
		try
		{
			// A site failure is logged and counted, and the list restores still run after it.
			siteManager.restoreEntities(session, fileContext, siteCfgMap, restoreLog, depcyStore);
		}
		catch (Throwable t)
		{
			restoreLog.logError("Site restore failed", t);
		}
		
		// A granular build is followed by the DEPCY restore of each list that it stored
		for (Mode listMode : mode.name().startsWith("GRANULAR") ? new Mode[]{mode, Mode.DEPCY} : new Mode[]{mode})
		{
			// In the first pass every list runs in the chosen mode. E.g. GRANULAR_BUILD_ITEM_DEPCY
			// builds all lists, then the DEPCY pass runs.
			for (String list : lists.keySet())
			{
				// In the DEPCY pass, only lists whose key the build stored in the dependency store
				// run.
				if (listMode == mode || depcyStore.containsKey(list))
				{
					ListRestoreTask task = new ListRestoreTask(context, session, fileContext, siteCfgMap,
						restoreLog, depcyStore, listMode, list, lists.get(list), Boolean.getBoolean("incremental"),
						depcyCache);
					// Each task is released right after it runs, before the next list starts.
					task.run();
					task.release();
				}
			}
		}
		
		for (String list : lists.keySet())
		{
			// getCounts gives a zero pair for a list that added none, so an unbuilt list prints '0
			// groups, 0 items'.
			int[] counts = depcyCache.getCounts(list);
			out.println("List '" + list + "': " + (depcyCache.isListFailed(list) ? "failed" :
				counts[0] + " groups, " + counts[1] + " items"));
		}
		// Any logged error, whether from a site or a list, makes the exit code 1.
		return restoreLog.getErrorCount() > 0 ? 1 : 0;
	}
}
