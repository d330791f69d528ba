package com.amazon.cloud9.list;

/**
 * SortConfig provides the interfaces that are used by {@link ListRefineController}
 */
public interface SortConfig<SORT_TYPE> {
    /**
     * Retrieves the id of the selected sort option
     *
     * @return  the id of the selected sort option
     */
    int getSelectedSortOptionId();

    /**
     * Retrieves the title string of the selected sort option
     *
     * @return  the title string of the selected sort option
     */
    String getSelectedSortOptionTitle();

    /**
     * Retrieves the title resource id of the selected sort option
     *
     * @return  the title resource id of the selected sort option
     */
    int getSelectedSortOptionTitleId();

    /**
     * Retrieves the currently selected sort type
     *
     * @return  the selected sort type
     */
    SORT_TYPE getSelectedSortType();

    /**
     * Retrieves the menu resource id for the sort menu
     *
     * @return  the menu resource id for the sort menu
     */
    int getSortMenuResId();

    /**
     * Retrieves the title resource id for the sort menu
     *
     * @return the title resource id for the sort menu
     */
    int getSortTitleResId();

    /**
     * select the specified sort option by id
     *
     * @param id the id of the sort option to be selected
     * @return true if the option has been selected; false otherwise
     */
    boolean selectSortOptionById(long id);
};
