/*
 * Lists the downloads sort choices. Each pairs a column name with a direction number, read back
 * through getColumn and getDirection; DATE and SIZE both use direction 2, while TITLE uses 1.
 */
package com.amazon.cloud9.downloads;

public enum DownloadsSortType {

    /*
     * The column to sort on and the direction to sort.
     */

    DATE("last_modified_timestamp", 2),
    SIZE("total_size", 2),
    TITLE("title", 1);
    
    private final String column;
    private final int direction;
    
    private DownloadsSortType(String colName, int direction) {
        this.column = colName;
        this.direction = direction;
    }
    public final String getColumn() {
        return column;
    }
    public final int getDirection() {
        return direction;
    }
}
