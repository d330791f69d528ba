/*
 * Sets up the trending list screen: it picks a data source when constructed, wraps it in a list
 * adapter, and opens a selected page in a new browser intent. The constructor picks demo data from
 * resources, an empty source paired with an error dialog that finishes the activity when
 * dismissed, or the shared trending manager. Only in that last case does it start a freshen of
 * trending pages, either at once or after account registration completes. Sorting, adding and
 * deleting do nothing here, and onDestroy detaches the registration listener and closes the
 * adapter.
 */
package com.amazon.cloud9.trending;

import amazon.dialog.AmazonNoAccountDialog;
import amazon.util.SmartAmazonDialogFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.app.ListActivityConfig;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AbstractDataManager;
import com.amazon.cloud9.data.AsyncDataManager;
import com.amazon.cloud9.data.AsyncDataManagerAdapter;
import com.amazon.cloud9.data.ListResultSet;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListContextMenu;
import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.ListItemViewBuilder;
import com.amazon.cloud9.list.PageContextMenu;
import com.amazon.cloud9.list.SimpleListItemViewBuilder;
import com.amazon.cloud9.list.SortConfig;
import com.amazon.cloud9.net.ConnectivityState;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.webdata.TrendingPagesService;
import com.amazon.cloud9.widget.AlertDialogs;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class TrendingActivityConfig implements ListActivityConfig<TrendingPage, TrendingManager.SortType> {
	private final Activity activity;
	private final ListContextMenu contextMenu;
	private final AsyncDataManager<TrendingPage, TrendingManager.SortType> dataManager;
	private final AsyncDataManagerAdapter<TrendingPage, TrendingManager.SortType> adapter;
	
	// used to remove listener from future when the activity is destroyed
	private final AsyncFuture.RemovableListener<Void> freshenOnRegistrationCompleteListener = 
			new AsyncFuture.RemovableListener<Void>(new AsyncFuture.CompletionListener<Void>() {
				
				// Runs only if the constructor attached this listener to the registration future,
				// which it does while the account is registering.
				@Override
				protected void onCompletion() {
					TrendingPagesService.freshen(activity);
				}
			});

	public TrendingActivityConfig(Activity activity) {
		this.activity = activity;
		contextMenu = new PageContextMenu(activity, NavigationRequestType.TRENDING_PAGES, "chrome://silk/trending-now");
		// Check order sets precedence: demo mode, then private browsing, then no network, then an
		// unregistered account. For example, demo mode with the network up but status REGISTERING
		// takes the demo branch, because REGISTERING is not REGISTERED.
		boolean isDemo = ((BrowserApplication)activity.getApplication()).isInDemoMode();
		boolean isNetworkConnected = ConnectivityState.get().isNetworkConnected();
		ConnectivityState.AccountStatus accountStatus = ConnectivityState.get().getAccountStatus();
		if (isDemo && (!isNetworkConnected || accountStatus != ConnectivityState.AccountStatus.REGISTERED)) {
		    dataManager = createDemoManager();
		} else if (TabManager.get().isInPrivateBrowsing()) {
            // An empty source gives the adapter something to query while the dialog is up; the
            // dialog's dismissal then ends the activity.
            dataManager = createEmptyManager();
            showErrorDialog(AlertDialogs.createAlertDialog(activity, 
                    activity.getString(com.amazon.cloud9.R.string.private_browsing_trending_now_not_supported_message),
                    null, activity.getString(com.amazon.cloud9.R.string.confirm), null, null, null).asAndroidAlertDialog());
        } else if (!isNetworkConnected) {
            dataManager = createEmptyManager();
            showErrorDialog(new SmartAmazonDialogFactory().createNoNetworkConnectionDialog(activity));
        } else if (accountStatus == ConnectivityState.AccountStatus.UNREGISTERED) {
		    dataManager = createEmptyManager();
			showErrorDialog(new AmazonNoAccountDialog(activity));
		} else {
			dataManager = Managers.getTrendingManager();
			// The status is read again here instead of reusing accountStatus, so it reflects any
			// change since the first read.
			if (ConnectivityState.get().getAccountStatus() == ConnectivityState.AccountStatus.REGISTERING) {
			    // The freshen is deferred until registration completes; onDestroy removes this
			    // listener so a later completion no longer triggers it.
			    AccountRegistrationManager.getInstance().getRegistrationFuture().addListener(freshenOnRegistrationCompleteListener);
			} else {
			    TrendingPagesService.freshen(activity);
			}
		}
		
		// The adapter is created last because every branch above must first assign dataManager;
		// NONE is the only sort type.
		adapter = new AsyncDataManagerAdapter<TrendingPage, TrendingManager.SortType>(dataManager, getItemViewBuilder(), TrendingManager.SortType.NONE);
	}

	@Override
	@CheckForNull
	public SortConfig<TrendingManager.SortType> getSortConfig() {
		// No sorting options
		return null;
	}

	@Override
	public void onSortOptionChanged() {
		// no op
	}

	@Override
	public void onItemSelected(TrendingPage item) {
		final String url = item.getUrl();
		// A null or empty URL is ignored and nothing is opened.
		if (!Strings.isNullOrEmpty(url)) {
			// The request type and Referer value match those given to the context menu, so both
			// ways of opening a page tag it the same way.
			final Intent trendingIntent = BrowserIntent.open(activity, url)
					.setNavigationRequestType(NavigationRequestType.TRENDING_PAGES)
					.setHttpHeader("Referer",
							"chrome://silk/trending-now");
			activity.startActivity(trendingIntent);
		}
	}

	@Override
	public void onAdd() {
		// no op
	}

	@Override
	public void onDelete(List<TrendingPage> items) {
		// no op
	}

	@Override
	public void onDeleteAll() {
		// no op
	}

	@Override
	public AsyncFuture<ResultSet<TrendingPage>> query() {
		// The adapter's sort type is always NONE, so the query is unsorted.
		return dataManager.query(adapter.getSortType());
	}

	@Override
	public int getContentId() {
		return com.amazon.cloud9.R.id.trending;
	}

	@Override
	public int getTitleResId() {
		return com.amazon.cloud9.R.string.trending;
	}

	@Override
	public ListController.EditOptions getEditOptions() {
		return ListController.EditOptions.NONE;
	}

	@Override
	public int getEmptyTextResId() {
		return com.amazon.cloud9.R.string.empty_trending;
	}

	@Override
	public ListAdapterWrapper getAdapter() {
		// Each call returns a new wrapper around the same adapter.
		return new ListAdapterWrapper(adapter);
	}

	@Override
	public void onDestroy() {
		freshenOnRegistrationCompleteListener.remove();
		adapter.close();
	}

	@Override
	public ListContextMenu getContextMenu() {
		return contextMenu;
	}

	private void showErrorDialog(Dialog dialog) {
		// Every error dialog shown through here closes the screen when dismissed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.finish();
			}
		});
		dialog.show();
	}
	
	private AsyncDataManager<TrendingPage, TrendingManager.SortType> createEmptyManager() {
	    // Queries on this source complete asynchronously with an empty list.
	    return new AbstractDataManager<TrendingPage, TrendingManager.SortType>() {

            @Override
            public AsyncFuture<ResultSet<TrendingPage>> query(final TrendingManager.SortType aSortType) {
                return executeAsyncReadOperation(new Callable<ResultSet<TrendingPage>>() {

                    @Override
                    public ResultSet<TrendingPage> call()
                            throws Exception {
                        return new ListResultSet<TrendingPage>(new LinkedList<TrendingPage>());
                    }});
            }
	        
	    };
	}
	
	private AsyncDataManager<TrendingPage, TrendingManager.SortType> createDemoManager() {
        return new AbstractDataManager<TrendingPage, TrendingManager.SortType>() {

            @Override
            public AsyncFuture<ResultSet<TrendingPage>> query(final TrendingManager.SortType aSortType) {
                return executeAsyncReadOperation(new Callable<ResultSet<TrendingPage>>() {

                    @Override
                    public ResultSet<TrendingPage> call()
                            throws Exception {
                        // The top-level array holds resource names; each name is resolved to
                        // another string array holding title, URL and thumbnail URI in that order,
                        // for example {title, url, thumb} becomes TrendingPage(url, title, thumb,
                        // 0).
                        String[] demoPages = activity.getResources().getStringArray(com.amazon.cloud9.R.array.trending_demo_pages);
                        List<TrendingPage> result = new LinkedList<TrendingPage>();
                        for (String pageName : demoPages) {
                            // A name with no matching array resource yields id 0, and
                            // getStringArray then throws.
                            int pageId = activity.getResources().getIdentifier(pageName, "array", activity.getPackageName());
                            String[] pageProperties = activity.getResources().getStringArray(pageId);
                            // This length check runs only when assertions are enabled.
                            assert pageProperties.length == 3;
                            result.add(new TrendingPage(pageProperties[1], pageProperties[0], pageProperties[2], 0));
                        }
                        return new ListResultSet<TrendingPage>(result);
                    }});
            }
            
        };
	}

    @Override
    public boolean isModeToggleSupported() {
        return true;
    }
    
    @VisibleForTesting
    ListItemViewBuilder<TrendingPage> getItemViewBuilder() {
    	// Rows show only each page's title and URL; the thumbnail and visit count are not
    	// displayed.
    	return new SimpleListItemViewBuilder<TrendingPage>(activity) {
    		
    		@Override
    		protected String getTitle(TrendingPage item) {
    			return item.getTitle();
    		}
    		
    		@Override
    		protected String getUrl(TrendingPage item) {
    			return item.getUrl();
    		}
    	};
    }

	static class ViewHolder {
		public TextView title;
		public TextView url;
		public View view;
	}
}
