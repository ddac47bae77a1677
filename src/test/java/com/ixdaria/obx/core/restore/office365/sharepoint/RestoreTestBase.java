/*
 * Shared fixture for the restore tests. writeSample builds a small backup in a temporary folder: a
 * site, a versioned library with a history version and two current files, and a system list. It
 * also points a debug log, a file context and a session at fresh backup and target folders.
 * context builds a restore context with the given selection, and read returns a restored file's
 * text. The other helpers use the fields that writeSample sets, so it must be called first.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint;

import com.ixdaria.afc.bfs.RestoreFile;
import com.ixdaria.afc.cloud.office365.sharepoint.SharePointSession;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Temporary backup and target folders, and a debug log.
 */
public abstract class RestoreTestBase
{
	protected static final String URL = "https://tenant.test/sites";
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File backup;
	protected File target;
	protected FileContext fileContext;
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected SharePointRestoreLog restoreLog;
	protected SharePointSession session;
	
	/**
	 * Site Team: the versioned library Docs and the system list Style.
	 */
	protected void writeSample() throws IOException
	{
		backup = tmp.newFolder();
		target = tmp.newFolder();
		fileContext = new FileContext(backup);
		// The log prints to an in-memory buffer with debug on, so tests can search its text,
		// skipped files included.
		restoreLog = new SharePointRestoreLog(new PrintStream(out, true), fileContext, true);
		session = new SharePointSession(target, URL);
		// The restore reads the name prefixes. In this sample S_ is the site, L_ a list, F_ a
		// folder, I_ an item, R_ a current file, H_ a history version, and M_ a meta file.
		write(backup, "S_Team/M_S_", "id=s1", "name=Team Site", "template=STS");
		write(backup, "S_Team/L_Docs/M_L_", "id=l1", "versioning=true");
		// Item a.txt has history version 1.0 with its version meta and a current file. top.txt has
		// only a current file.
		write(backup, "S_Team/L_Docs/F_/F_Reports/I_a.txt/H_1.0", "old");
		write(backup, "S_Team/L_Docs/F_/F_Reports/I_a.txt/M_V_1.0");
		write(backup, "S_Team/L_Docs/F_/F_Reports/I_a.txt/R_a.txt", "new");
		write(backup, "S_Team/L_Docs/F_/I_top.txt/R_top.txt", "top");
		write(backup, "S_Team/L_Style/M_L_", "id=l2", "system=true");
		write(backup, "S_Team/L_Style/F_/I_s.css/R_s.css", "css");
	}
	
	protected static void write(File folder, String path, String... lines) throws IOException
	{
		// Parent folders are made first. Each line is written with a line ending, which read trims
		// off.
		new File(folder, path).getParentFile().mkdirs();
		Files.write(new File(folder, path).toPath(), Arrays.asList(lines));
	}
	
	protected RestoreContext context(boolean resolveSite, boolean restoreAsCopy, String... selected)
		throws IOException
	{
		RestoreContext context = new RestoreContext(fileContext, tmp.newFolder(), resolveSite, restoreAsCopy);
		
		for (String path : selected)
		{
			// Selected paths are relative to the backup folder, e.g. 'S_Team' for the whole site.
			context.settings.getSelectedSrcWithoutSort().add(new RestoreFile(fileContext.getFile(path)));
		}
		return context;
	}
	
	protected String read(String targetPath) throws IOException
	{
		// Decodes with the platform charset and trims the trailing newline that write adds.
		return new String(Files.readAllBytes(new File(target, targetPath).toPath())).trim();
	}
}
