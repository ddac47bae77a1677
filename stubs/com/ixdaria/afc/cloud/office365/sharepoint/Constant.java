// Stand-in for the maker's SharePoint library.
package com.ixdaria.afc.cloud.office365.sharepoint;

public interface Constant
{
	enum MetaDataType
	{
		SITE("S_"), LIST("L_"), LIST_FOLDER_ITEM("F_"), LIST_ITEM("I_"), LIST_FILE_ITEM_VERSION("V_");
		
		private final String prefix;
		
		MetaDataType(String prefix)
		{
			this.prefix = prefix;
		}
		
		public String getNameWithPrefix(String name)
		{
			return prefix + name;
		}
	}
	
	enum FileType
	{
		METADATA("M_"), RAW_FILE("R_"), HISTORY_FILE("H_");
		
		private final String prefix;
		
		FileType(String prefix)
		{
			this.prefix = prefix;
		}
		
		public String getNameWithPrefix(String name)
		{
			return prefix + name;
		}
		
		/**
		 * @return the type whose prefix the name has, or null.
		 */
		public static FileType parseFileTypeByFileName(String name)
		{
			for (FileType type : values())
			{
				if (name.startsWith(type.prefix))
				{
					return type;
				}
			}
			return null;
		}
		
		public static String removePrefix(String name)
		{
			return name.substring(name.indexOf('_') + 1);
		}
	}
	
	enum FolderType
	{
		SITE, LIST, LIST_FOLDER_ITEM, LIST_ITEM;
		
		/**
		 * @return the type whose prefix (its meta data type's) the name has, or null.
		 */
		public static FolderType parseFolderTypeByFolderName(String name)
		{
			for (FolderType type : values())
			{
				if (name.startsWith(MetaDataType.valueOf(type.name()).prefix))
				{
					return type;
				}
			}
			return null;
		}
		
		public static String removePrefix(String name)
		{
			return FileType.removePrefix(name);
		}
	}
}
