// Stand-in for the maker's temporary database library.
package com.ixdaria.afc.db.tmp;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TemporaryTable<T extends TemporaryTable.Row>
{
	/**
	 * A row: its key, and its value, which find fills in.
	 */
	public interface Row
	{
		String getKey();
		
		String getValue();
		
		void setValue(String value);
	}
	
	private final Connection connection;
	private final File file;
	private final String name;
	
	TemporaryTable(Connection connection, File file, String name) throws SQLException
	{
		this.connection = connection;
		this.file = file;
		this.name = name;
		connection.createStatement().execute("CREATE TABLE " + name + " (k TEXT PRIMARY KEY, v TEXT)");
	}
	
	public void insert(T row)
	{
		try (PreparedStatement stmt = connection.prepareStatement("INSERT OR REPLACE INTO " + name +
			" VALUES (?, ?)"))
		{
			stmt.setString(1, row.getKey());
			stmt.setString(2, row.getValue());
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @return the row with the key, its value filled in, or null.
	 */
	public T find(T row)
	{
		try (PreparedStatement stmt = connection.prepareStatement("SELECT v FROM " + name + " WHERE k = ?"))
		{
			stmt.setString(1, row.getKey());
			ResultSet result = stmt.executeQuery();
			
			if (!result.next())
			{
				return null;
			}
			row.setValue(result.getString(1));
			return row;
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public void close()
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		file.delete();
	}
}
