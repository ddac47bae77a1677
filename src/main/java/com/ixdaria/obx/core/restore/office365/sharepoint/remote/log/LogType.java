package com.ixdaria.obx.core.restore.office365.sharepoint.remote.log;

/**
 * What happened to a restored item, as the log words it.
 */
public enum LogType
{
	AlreadyExist("already exists"), Creating("Creating"), Created("Created"), SkipCreate("Skip create"),
	SkipRestore("Skip restore");
	
	final String text;
	
	LogType(String text)
	{
		this.text = text;
	}
}
