/*
 * Tests the site restore manager against a backup folder and a target folder that stands in for
 * SharePoint. Each test builds a restore context with the inherited `context(...)`, then restores
 * the listed site paths through `restore`. It then checks three things: the log text in `out`, the
 * mapping recorded in `siteCfgMap`, and the `.site` properties files written under `target`.
 * `setUp` calls `writeSample` before every test, so every test starts from the same backup.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdaria.cloudbacko.DependencyStore;
import com.ixdaria.cloudbacko.SiteConfigMap;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.RestoreTestBase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class SiteRestoreManagerTest extends RestoreTestBase
{
	/**
	 * JUnit makes a new instance for each test method, so this map starts empty in each test but
	 * keeps mappings across the `restore` calls within one test.
	 */
	private final SiteConfigMap siteCfgMap = new SiteConfigMap();
	
	@Before
	public void setUp() throws Exception
	{
		writeSample();
	}
	
	/**
	 * Adds each path as an entity and then restores them all in one pass. A null result means no
	 * exception; otherwise the result is the thrown message, so tests can assert on failures.
	 */
	private String restore(RestoreContext context, String... sites)
	{
		try
		{
			SiteRestoreManager manager = new SiteRestoreManager(context);
			
			for (String site : sites)
			{
				manager.addEntity(fileContext.getFile(site), restoreLog);
			}
			manager.restoreEntities(session, fileContext, siteCfgMap, restoreLog, new DependencyStore());
			return null;
		}
		catch (Throwable t)
		{
			return t.getMessage();
		}
	}
	
	/**
	 * An empty folder reads the `.site` at the target root, as the test without resolve does.
	 */
	private String targetSite(String folder, String key)
	{
		return FileContext.readProperties(new File(target, folder + "/.site")).getProperty(key);
	}
	
	@Test
	public void createsSelectedSiteThatTargetLacks() throws Exception
	{
		assertEquals(null, restore(context(true, false, "S_Team"), "S_Team"));
		// The target URL is the source key without its `S_` prefix, so `S_Team` becomes
		// `URL/Team`.
		assertTrue(out.toString().matches("(?s).*Creating.*Created.*restored to '" + URL + "/Team'.*"));
		assertEquals(URL + "/Team", siteCfgMap.get("S_Team").getTargetId());
		assertEquals("Team Site", targetSite("Team", "name"));
	}
	
	@Test
	public void existingSiteIsVerifiedThenUpdatedKeepingItsName() throws Exception
	{
		// The target already holds a site with the same template, so it is verified and updated
		// rather than created.
		write(target, "Team/.site", "name=Old", "template=STS");
		restore(context(true, false, "S_Team"), "S_Team");
		assertTrue(out.toString().contains("already exists"));
		assertEquals("Old", targetSite("Team", "name"));
		// The update copies the backed-up properties, including the id `s1`, while keeping the
		// target's own name.
		assertEquals("s1", targetSite("Team", "id"));
		
		// A different template makes verification throw, with a message that ends in the quoted
		// target path.
		write(target, "Team/.site", "template=BLOG");
		assertTrue(restore(context(true, false, "S_Team"), "S_Team").endsWith("'" + URL + "/Team'"));
	}
	
	@Test
	public void restoreAsCopyTakesNextFreeNumber() throws Exception
	{
		write(target, "Team/.site", "template=STS");
		write(target, "Team_(1)/.site", "template=STS");
		restore(context(true, true, "S_Team"), "S_Team");
		// `Team` and `Team_(1)` are taken, so the copy gets 2, both in the folder suffix `_(2)`
		// and in the name suffix ` (2)`.
		assertEquals("Team Site (2)", targetSite("Team_(2)", "name"));
	}
	
	@Test
	public void siteSelectedOnlyForItsListIsNeitherUpdatedNorCreated() throws Exception
	{
		write(target, "Team/.site", "template=STS");
		RestoreContext context = context(true, false, "S_Team/L_Docs");
		restore(context, "S_Team");
		// Only the list was selected, but the site's meta file `S_Team/M_S_` is expected to be
		// added to the selection after it.
		assertEquals("S_Team/M_S_", context.settings.getSelectedSrcWithoutSort().get(1).getFullPath());
		assertTrue(out.toString().contains("is not selected, skip update"));
		// The id stays unset, which shows that no update was written.
		assertEquals(null, targetSite("Team", "id"));
		
		new File(target, "Team/.site").delete();
		restore(context(true, false, "S_Team/L_Docs"), "S_Team");
		assertTrue(out.toString().contains("Skip create"));
		assertFalse(new File(target, "Team/.site").exists());
	}
	
	@Test
	public void withoutResolveTheSiteAtTheSiteUrlIsTheTarget() throws Exception
	{
		// Without resolve, the target is the site URL itself, and nothing exists at the target
		// root yet.
		assertTrue(restore(context(false, false, "S_Team"), "S_Team").startsWith("Failed to get restore target site"));
		
		write(target, ".site", "template=STS");
		restore(context(false, false, "S_Team"), "S_Team");
		assertEquals(URL, siteCfgMap.get("S_Team").getTargetId());
		assertEquals("s1", targetSite("", "id"));
	}
	
	@Test
	public void missingSiteMetaFileFails() throws Exception
	{
		// With the site meta file gone, the failure message depends on whether the site or only
		// its list is selected.
		new File(backup, "S_Team/M_S_").delete();
		assertTrue(restore(context(true, false, "S_Team/L_Docs"), "S_Team").contains("Failed to find the site"));
		assertTrue(restore(context(true, false, "S_Team"), "S_Team").startsWith("Fail to deserialize"));
	}
	
	@Test
	public void smallestSiteFirstAndInterruptStopsBeforeNextSite() throws Exception
	{
		write(backup, "S_Hr/M_S_", "id=s2", "name=HR", "template=STS");
		restore(context(true, false, "S_Team", "S_Hr"), "S_Team", "S_Hr");
		// `S_Hr` is added second but must finish first, so the manager does not keep the order of
		// addition.
		assertTrue(out.toString().indexOf("Done 'S_Hr'") < out.toString().indexOf("Done 'S_Team'"));
		
		out.reset();
		// The interrupt flag is set before the restore, so no site may reach `Done`.
		Thread.currentThread().interrupt();
		restore(context(true, false, "S_Team", "S_Hr"), "S_Team", "S_Hr");
		// This asserts that the flag survived the restore, and it also clears the flag so later
		// tests run uninterrupted.
		assertTrue(Thread.interrupted());
		assertFalse(out.toString().contains("Done"));
	}
}
