/*
 * Tests list restores on the sample backup after setup restores its site: basic, complete,
 * granular then DEPCY, failures, and the dependency groups the builders make. run drives a
 * ListRestoreTask as the command-line restore does. build calls a restorer directly to see which
 * files it chose. The log buffer is shared within a test, so upload counts include every run in
 * that test.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.cloudbacko.DependencyStore;
import com.ixdaria.cloudbacko.ListContext;
import com.ixdaria.cloudbacko.ListRestoreUtils;
import com.ixdaria.cloudbacko.SiteConfig;
import com.ixdaria.cloudbacko.SiteConfigMap;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.RestoreTestBase;
import com.ids.share.SharePointList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * List restore by mode, and the file dependency building that it runs.
 */
public class ListRestoreTaskTest extends RestoreTestBase
{
	private static final String LIST = "S_Team/L_Docs";
	private static final String ITEM = LIST + "/F_/F_Reports/I_a.txt";
	private final SiteConfigMap siteCfgMap = new SiteConfigMap();
	private final DependencyStore depcyStore = new DependencyStore();
	/**
	 * One cache serves every run in a test, so failed marks and counts from earlier runs stay
	 * visible.
	 */
	private final DependencyCache depcyCache = new DependencyCache();
	
	@Before
	public void restoreSite() throws Throwable
	{
		writeSample();
		// Setup restores site S_Team so the site config map and the target site exist before any
		// list run.
		SiteRestoreManager manager = new SiteRestoreManager(context(true, false, "S_Team"));
		manager.addEntity(fileContext.getFile("S_Team"), restoreLog);
		manager.restoreEntities(session, fileContext, siteCfgMap, restoreLog, depcyStore);
	}
	
	private void run(Mode mode, String list, boolean incremental) throws Exception
	{
		// Each run selects only the list it restores, with sites resolved and no copy.
		new ListRestoreTask(context(true, false, list), session, fileContext, siteCfgMap, restoreLog, depcyStore,
			mode, list, null, incremental, depcyCache).run();
	}
	
	private int uploads(String name)
	{
		// Counts log lines ending in "<name>' to", one per upload. Splitting yields one piece more
		// than the matches.
		return out.toString().split(name + "' to").length - 1;
	}
	
	/**
	 * Restores Docs with the restorer; returns the names of the files that the build chose.
	 */
	private List<String> build(ListRestorer restorer) throws Exception
	{
		// The site config and list context are built by hand, so restore runs directly with no
		// target list, incremental off, and no mode.
		SiteConfig siteCfg = new SiteConfig(siteCfgMap, LIST, "l1", URL);
		ListContext listCtx = new ListContext(session, siteCfg.getTargetUrl(), restoreLog, null, depcyStore, LIST);
		restorer.restore(fileContext, null, listCtx, siteCfg, ListRestoreUtils.deserializeList(fileContext,
			restoreLog, LIST), null, false, null);
		List<String> names = new ArrayList<String>();
		
		for (FileKey key : listCtx.fileKeys.values())
		{
			names.add(new File(key.getPath()).getName());
		}
		return names;
	}
	
	@Test
	public void basicCreatesListAndUploadsCurrentFilesOnce() throws Exception
	{
		run(Mode.BASIC, LIST, false);
		run(Mode.BASIC, LIST, false);
		assertTrue(new File(target, "Team/Docs/.list").exists());
		assertEquals("new", read("Team/Docs/Reports/a.txt"));
		assertEquals(1, uploads("R_a.txt"));
		// BASIC saves no versions, so history file H_1.0 is never uploaded.
		assertEquals(0, uploads("H_1.0"));
	}
	
	@Test
	public void completeUploadsHistoryFirstAndHonoursIncremental() throws Exception
	{
		run(Mode.COMPLETE, LIST, false);
		// The history version must be uploaded before the current a.txt, checked by comparing log
		// positions.
		assertTrue(uploads("H_1.0") == 1 && out.toString().indexOf("H_1.0' to") < out.toString().indexOf("R_a.txt' to"));
		assertEquals("new", read("Team/Docs/Reports/a.txt"));
		
		// Of the two further runs, only the non-incremental one uploads top.txt again. The
		// incremental run finds equal bytes, giving two uploads in total.
		run(Mode.COMPLETE, LIST, false);
		run(Mode.COMPLETE, LIST, true);
		assertEquals(2, uploads("R_top.txt"));
	}
	
	@Test
	public void granularBuildsThenDepcyUploadsButSystemListRestoresAtOnce() throws Exception
	{
		// The granular build of Docs creates the list but stores its files instead of uploading
		// them.
		run(Mode.GRANULAR_BUILD_ITEM_DEPCY_CIRCULAR_LOOKUP, LIST, true);
		run(Mode.GRANULAR_BUILD_ITEM_DEPCY, "S_Team/L_Style", true);
		assertEquals("css", read("Team/Style/s.css"));
		assertTrue(new File(target, "Team/Docs/.list").exists());
		assertFalse(new File(target, "Team/Docs/top.txt").exists());
		
		// The DEPCY run uploads what the build stored, so top.txt now appears.
		run(Mode.DEPCY, LIST, true);
		assertEquals("top", read("Team/Docs/top.txt"));
	}
	
	@Test
	public void failureIsLoggedAndMarksListFailed() throws Exception
	{
		// Three cases: a list with no list meta file, Docs in DEPCY mode with nothing built, and a
		// list under a site that setup never restored.
		write(backup, "S_Team/L_NoMeta/F_/M_F_");
		write(backup, "S_Other/L_List/M_L_", "id=l9");
		
		for (String list : new String[]{"S_Team/L_NoMeta", LIST, "S_Other/L_List"})
		{
			// Identity comparison holds because the array holds the LIST constant itself.
			run(list == LIST ? Mode.DEPCY : Mode.BASIC, list, true);
			assertTrue(out.toString().contains("[ERROR] Failed to restore \"" + list + "\""));
			assertTrue(depcyCache.isListFailed(list));
		}
	}
	
	@Test
	public void versionsSavedKeepHistoryOldestFirstUnderTheFolderGroup() throws Exception
	{
		// Adds history 2.0 with its version meta, so both versions of a.txt match version files.
		write(backup, ITEM + "/H_2.0", "2");
		write(backup, ITEM + "/M_V_2.0");
		CompleteListRestorer restorer = new CompleteListRestorer(context(true, false));
		
		// History versions come oldest first, before each item's current file.
		assertEquals(Arrays.asList("H_1.0", "H_2.0", "R_a.txt", "R_top.txt"), build(restorer));
		assertArrayEquals(new int[]{6, 8}, restorer.depcyCache.getCounts(LIST));
		// Groups: 1 list, 2-3 F_, 4-5 F_Reports, 6 a.txt's main group under F_Reports
		assertEquals(Arrays.asList(2L), restorer.depcyCache.getParents(4));
		assertEquals(Arrays.asList(4L), restorer.depcyCache.getParents(6));
	}
	
	@Test
	public void unmatchedHistorySkippedOnlyWhenVersionFilesExistAndAllWhenVersionsNotSaved() throws Exception
	{
		// The new H_2.0 has no version meta while a.txt has version files, so it is skipped.
		// top.txt has no version files, so its H_1.0 is kept.
		write(backup, ITEM + "/H_2.0", "2");
		write(backup, LIST + "/F_/I_top.txt/H_1.0", "1");
		
		assertEquals(Arrays.asList("H_1.0", "R_a.txt", "H_1.0", "R_top.txt"), build(new CompleteListRestorer(
			context(true, false))));
		assertTrue(out.toString().contains("Skip '" + ITEM + "/H_2.0'"));
		// BasicListRestorer saves no versions, so every history file is skipped, even matched
		// ones.
		assertEquals(Arrays.asList("R_a.txt", "R_top.txt"), build(new BasicListRestorer(context(true, false))));
		assertTrue(out.toString().contains("Skip '" + ITEM + "/H_1.0'"));
	}
	
	@Test
	public void listWithoutVersioningKeepsRawFilesAndExtraParentGroupWithKeepParent() throws Exception
	{
		// Rewrites Docs' meta without versioning, so only current files are chosen.
		write(backup, LIST + "/M_L_", "id=l1");
		
		// With keepParent on, a.txt gets an extra group between it and the list's root group.
		assertEquals(Arrays.asList("R_a.txt", "R_top.txt"), build(new GranularListRestorer(context(true, false),
			true, depcyCache)));
		// Groups: 1 list, 2-3 F_, 4-5 F_Reports, 6 a.txt's extra group, 7 a.txt under it
		assertEquals(Arrays.asList(1L, 6L), depcyCache.getParents(7));
		assertArrayEquals(new int[]{4, 6}, depcyCache.getCounts(LIST));
	}
	
	@Test
	public void temporaryDatabaseLivesUntilCleanup() throws Exception
	{
		RestoreContext context = context(true, false);
		SharePointList listMeta = ListRestoreUtils.deserializeList(fileContext, restoreLog, LIST);
		ListItemFileDependencyBuilder builder = new ListItemFileDependencyBuilder(context, depcyCache,
			new ListContext(session, URL, restoreLog, null, null, LIST), listMeta, listMeta, false);
		// The builder makes this database file in the restore's working dir when it is
		// constructed.
		File dbFile = new File(context.settings.getRestoreTempWorkingDir(), "ListItemFileDependencyBuilder-sqlite.tmp");
		
		assertTrue(dbFile.exists());
		builder.cleanup();
		assertFalse(dbFile.exists());
	}
}
