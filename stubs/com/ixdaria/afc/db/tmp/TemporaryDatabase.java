// Stand-in for the maker's temporary database library.
package com.ixdaria.afc.db.tmp;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class TemporaryDatabase
{
	private final File file;
	private final Connection connection;
	
	private TemporaryDatabase(File file) throws SQLException
	{
		// A file left by an earlier run is replaced.
		file.delete();
		this.file = file;
		this.connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
	}
	
	public static TemporaryDatabase open(File file) throws SQLException
	{
		return new TemporaryDatabase(file);
	}
	
	/**
	 * A new table named after the row class. Closing it closes and deletes the database.
	 */
	public <T extends TemporaryTable.Row> TemporaryTable<T> getTable(Class<T> rowClass) throws SQLException
	{
		return new TemporaryTable<T>(this.connection, this.file, rowClass.getSimpleName());
	}
}
