/*
 * Runs the command-line restore end to end in granular mode. The first run is on the sample
 * backup; the second adds a list with no list meta file. It checks restored files, exit codes and
 * the printed counts.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;

import org.junit.Test;

public class SharePointRestoreTest extends RestoreTestBase
{
	@Test
	public void granularRestoreOfBackupFolderThenFailedList() throws Exception
	{
		writeSample();
		String[] args = {backup.getPath(), target.getPath(), URL};
		System.setProperty("mode", "GRANULAR_BUILD_ITEM_DEPCY");
		
		try
		{
			assertEquals(0, SharePointRestore.restore(args, new PrintStream(out, true)));
			assertEquals("new", read("Team/Docs/Reports/a.txt"));
			assertEquals("css", read("Team/Style/s.css"));
			assertTrue(out.toString().contains("List 'S_Team/L_Docs': 6 groups, 4 items"));
			
			// This list has only a folder meta file, so its restore fails and the second run exits
			// with 1.
			write(backup, "S_Team/L_Bad/F_/M_F_");
			assertEquals(1, SharePointRestore.restore(args, new PrintStream(out, true)));
			assertTrue(out.toString().contains("List 'S_Team/L_Bad': failed"));
		}
		finally
		{
			// The mode property is global to the JVM, so it is cleared even when an assertion
			// fails.
			System.clearProperty("mode");
		}
	}
}
