/*
 * Defines the operations a tab strip must support: creating TabView instances, adding, removing
 * and scrolling to tabs by index, and toggling the new-tab button.
 */
package com.amazon.cloud9;

public interface TabsView
{
	public void setTabManager(TabManager tabManager);

	public TabView newTabView();

	public void removeAllTabs();

	public void removeOtherTabs(int i);

	public void smoothScrollTo(TabView tab);

	public void removeTab(int i);

	public void addTab(int index, TabView tab, TitleBar titleBar);

	public void toggleNewTabButton(boolean enable);
}
