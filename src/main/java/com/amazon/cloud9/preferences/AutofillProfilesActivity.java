/*
 * Lists the stored autofill profiles and opens the edit screen for a tapped profile or for a new
 * one. onCreate builds a full-size container and hands it, with the adapter, to a list controller
 * that renders the list and reports events back to this activity, then hides header controls this
 * screen does not use. Profiles are reloaded on every resume, so changes made on the edit screen
 * show up on return.
 */
package com.amazon.cloud9.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.autofill.IronAutofillProfileManager;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.ListControllerImpl;
import com.amazon.android.webkit.AmazonAutofillProfile;
import com.amazon.cloud9.widgets.HeaderActionBar;

import java.util.List;

public class AutofillProfilesActivity extends Cloud9Activity implements ListController.Listener<AmazonAutofillProfile> {

  private View root;
  private AutofillProfileAdapter adapter;
  private ListController<AmazonAutofillProfile> listController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    root = new FrameLayout(this);
    root.setId(R.id.content);
    addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    adapter = new AutofillProfileAdapter(this, R.layout.list_view_cell);

    // initListController wraps the adapter, so the adapter must be built first.
    initListController();

    final HeaderActionBar headerActionBar = (HeaderActionBar) findViewById(R.id.header_action_bar);
    assert headerActionBar != null;
    headerActionBar.useBackNavigationMode();
    if (headerActionBar.isGridListToggleSupported()) {
        headerActionBar.showGridListToggle(false);
    }
    if (headerActionBar.isRefineMenuSupported()) {
        headerActionBar.removeRefineMenus();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refetching here rather than in onCreate picks up profiles added or edited on the update
    // screen when the user comes back.
    fetchProfiles();
  }

  @Override
  public boolean onNavigateUp() {
    finish();
    return true;
  }

  @Override
  public void onDestroy() {
    adapter.clear();
    super.onDestroy();
  }

  @Override
  public boolean onContextItemSelected(MenuItem menuItem) {
    return listController.onContextItemSelected(menuItem);
  }

  private void initListController() {
    listController = new ListControllerImpl<AmazonAutofillProfile>(this, getTitleResId(), getEmptyTextResId(), root);
    listController.setEditOptions(getEditOptions());
    listController.addListener(this);
    listController.setAdapter(new ListAdapterWrapper(adapter));
  }

  @Override
  public void onSortOptionChanged() {
  }

  @Override
  public void onItemSelected(AmazonAutofillProfile item) {
    Intent updateProfileIntent = new Intent(this, UpdateAutofillProfileActivity.class);
    // The profile id extra tells the update screen which profile to edit; onAdd starts the same
    // screen without it.
    updateProfileIntent.putExtra("com.amazon.cloud9.autofill_profile_id", item.getId());
    startActivity(updateProfileIntent);
  }

  @Override
  public void onAdd() {
    Intent addProfileIntent = new Intent(this, UpdateAutofillProfileActivity.class);
    startActivity(addProfileIntent);
  }

  @Override
  public void onDelete(List<AmazonAutofillProfile> items) {
  }

  @Override
  public void onDeleteAll() {
  }

  private ListController.EditOptions getEditOptions() {
    return ListController.EditOptions.ADD;
  }

  private int getTitleResId() {
    return R.string.pref_autofill_profiles_list_title;
  }

  private int getEmptyTextResId() {
    return R.string.pref_autofill_profiles_list_empty;
  }

  private void fetchProfiles() {
    // Clearing first makes the fetched profiles replace the current list rather than append to it;
    // if the fetch fails the list stays empty.
    adapter.clear();
    // onResume already runs on the UI thread, so this runs the fetch at once, and the profiles are
    // added when the future reports success.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        IronAutofillProfileManager.getInstance().getAll().addListener(new AsyncFuture.AbstractListener<List<AmazonAutofillProfile>>() {
          @Override
          public void onSuccess(List<AmazonAutofillProfile> profiles) {
            adapter.addAll(profiles);
          }

          @Override
          public void onFailure(Throwable t) {
          }
        });
      }
    });
  }
}
