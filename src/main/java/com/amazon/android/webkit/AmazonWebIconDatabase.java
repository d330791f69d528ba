package com.amazon.android.webkit;

public abstract class AmazonWebIconDatabase {

	/** Open the icon database at the given path.
	 * @param databasePath
	 */
	public abstract void open( final String databasePath );
	
	/**
	 * Close the icon database
	 */
	public abstract void close();
	
	/**
	 * Deletes all of the icons from the database
	 */
	public abstract void removeAllIcons();

}
