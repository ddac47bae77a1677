/*
 * Writes restore progress and errors to one print stream. It numbers finished files against those
 * registered so far and counts errors for the exit code.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.obx.core.restore.file.FileContext;

import java.io.PrintStream;

/**
 * The restore log: prints to a stream and counts the errors.
 */
public class SharePointRestoreLog
{
	private final PrintStream out;
	private final FileContext fileContext;
	private final boolean debug;
	private int registered;
	private int done;
	private int errorCount;
	
	public SharePointRestoreLog(PrintStream out, FileContext fileContext, boolean debug)
	{
		this.out = out;
		this.fileContext = fileContext;
		this.debug = debug;
	}
	
	public void registerFile(BackupFile file)
	{
		registered++;
	}
	
	public void markFileDone(BackupFile file)
	{
		// The counter is pre-incremented, so the first file done prints '[1/N]', where N is the
		// count registered at that moment.
		this.logMessage("[" + ++done + "/" + registered + "] Done '" + file.getFullPath() + "'");
	}
	
	public BackupFile findFile(String path)
	{
		return fileContext.getFile(path);
	}
	
	public boolean isDebugEnabled()
	{
		return debug;
	}
	
	public boolean isInterrupted()
	{
		return Thread.currentThread().isInterrupted();
	}
	
	public void logMessage(String message)
	{
		out.println(message);
	}
	
	public void logError(String message, Throwable t)
	{
		errorCount++;
		// Only the throwable's message is printed here. The stack trace follows only in debug
		// mode.
		out.println("[ERROR] " + message + ": " + t.getMessage());
		
		if (debug)
		{
			t.printStackTrace(out);
		}
	}
	
	public int getErrorCount()
	{
		return errorCount;
	}
}
