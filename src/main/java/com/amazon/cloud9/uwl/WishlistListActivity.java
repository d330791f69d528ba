/*
 * Shows the user's wish lists as a tappable list and, on a tap, submits the add-item request for
 * the chosen list. onCreate reads the add link, the JSON array of lists and the marketplace id
 * from the intent extras. populateListOfList then turns each JSON entry into a map of display
 * strings, which a SimpleAdapter binds to three text views. The list id kept in each map is not
 * shown on screen; onListItemClick reads it back, appends it to the add link and hands the link to
 * a background submit task along with a progress dialog.
 */
package com.amazon.cloud9.uwl;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amazon.cloud9.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WishlistListActivity extends ListActivity {

    public static final String EXTRA_JSON_LIST_OF_LIST = "jsonListofList";
    public static final String EXTRA_UWL_LINK = "uwlLink";
    private static final Logger log = LoggerFactory.getLogger(WishlistListActivity.class);
    private static final String WL_NAME_FIELD = "wishName";
    private static final String WL_ID_FIELD = "wishId";
    private static final String WL_TYPE_FIELD = "wishType";
    private static final String WL_ITEM_COUNT_FIELD = "wishItemCount";
    private String listOfListJson;
    /**
     * One map per wish list, in JSON array order, keyed by the WL_*_FIELD constants; it is filled
     * by populateListOfList before the adapter is built in onCreate.
     */
    private List<Map<String, String>> listInformation = new ArrayList<Map<String, String>>();
    private String uwlLink;
    private String preferredMarketplaceId;
    /**
     * Passed as the single format argument to the default, private, public and shared label
     * strings.
     */
    private static final String WL_EMPTY_SPACE_STRING = " ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uwl_list_of_list_activity);
        Bundle actParms = getIntent().getExtras();
        uwlLink = actParms.getString(WishlistListActivity.EXTRA_UWL_LINK);
        listOfListJson = actParms.getString(WishlistListActivity.EXTRA_JSON_LIST_OF_LIST);
        preferredMarketplaceId = actParms.getString(WishlistMainActivity.EXTRA_WL_PFM);

        // Construct data to be shown in the List:
        populateListOfList();

        // This object displays the information
        SimpleAdapter simpleaAdapter =
                new SimpleAdapter(
                        this,
                        listInformation,
                        R.layout.uwl_list_of_list,
                        new String[] {
                                WL_NAME_FIELD, WL_TYPE_FIELD, WL_ITEM_COUNT_FIELD
                        },
                        new int[] {
                                R.id.wlListName, R.id.wlListProperty, R.id.wlListItemCount
                        });
        // The from and to arrays pair by index: name to wlListName, type to wlListProperty, count
        // to wlListItemCount. WL_ID_FIELD is not bound to any view but stays in each map for the
        // click handler.
        setListAdapter(simpleaAdapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        boolean httpsConnection = false;
        // The adapter's item at a position is the map built in populateListOfList for that
        // position, which is why the cast holds.
        @SuppressWarnings("unchecked") HashMap<String, String> item = (HashMap<String, String>)getListAdapter().getItem(position);
        // For example, link L and list id "ABC" give "L&id=ABC".
        String updatedUwlLink = uwlLink + "&id=" + item.get(WL_ID_FIELD);
        submitWlData(updatedUwlLink, httpsConnection);
    }

    private boolean submitWlData(String updatedLink, boolean httpsConnection) {
        // The dialog is not dismissed here but handed to the task together with the marketplace
        // id.
        ProgressDialog progressdialog = ProgressDialog.show(this, "", getString(R.string.uwl_wl_loading));
        WishlistSubmitRequestTask submitTask = new WishlistSubmitRequestTask(this, httpsConnection, progressdialog, preferredMarketplaceId);
        submitTask.execute(new String[] { updatedLink });
        return true;
    }

    private void populateListOfList() {
        try {
            // The first parse failure stops the loop. Maps already added stay in the list, and the
            // error dialog closes the activity on OK or cancel.
            JSONArray wlListOfListObj = new JSONArray(listOfListJson);

            for (int cntr = 0; cntr < wlListOfListObj.length(); cntr++) {
                JSONObject allLists = wlListOfListObj.getJSONObject(cntr);
                String wishId = allLists.getString("id");
                String wishName = allLists.getString("name");
                boolean isSearchable;
                // "searchable" and "private" are required integers; only the value 1 counts as
                // true, and a missing key throws and ends parsing.
                if (allLists.getInt("searchable") == 1) {
                    isSearchable = true;
                } else {
                    isSearchable = false;
                }

                boolean isPrivate;
                if (allLists.getInt("private") == 1) {
                    isPrivate = true;
                } else {
                    isPrivate = false;
                }

                boolean isDefaultList = false;
                // "isDefault" is optional; when it is absent the list is treated as not default.
                if (allLists.has("isDefault")) {
                    if (allLists.getInt("isDefault") == 1) {
                        isDefaultList = true;
                    } else {
                        isDefaultList = false;
                    }
                }

                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put(WL_ID_FIELD, wishId);

                // For the default list, the formatted default label is appended directly to the
                // list name.
                if (isDefaultList) {
                    // append default to the list name as well:
                    dataMap.put(WL_NAME_FIELD, wishName + String.format(getString(R.string.uwl_list_default), WL_EMPTY_SPACE_STRING));
                } else {
                    dataMap.put(WL_NAME_FIELD, wishName);
                }
                int numberOfItems = 0;
                // "numItems" is optional and defaults to 0. The count is passed twice: once to
                // choose the plural form, once as the format argument.
                if (allLists.has("numItems")) {
                    numberOfItems = allLists.getInt("numItems");
                }
                Resources layoutResource = getResources();
                String itemString = layoutResource.getQuantityString(R.plurals.uwl_list_item_str, numberOfItems, numberOfItems);
                dataMap.put(WL_ITEM_COUNT_FIELD, itemString);

                String wishDescription;
                // Private takes precedence over searchable, so private=1 with searchable=1 shows
                // the private label; with neither flag set the list shows as shared.
                if (isPrivate) {
                    wishDescription = String.format(getString(R.string.uwl_list_private), WL_EMPTY_SPACE_STRING);
                } else if (isSearchable) {
                    wishDescription = String.format(getString(R.string.uwl_list_public), WL_EMPTY_SPACE_STRING);
                } else {
                    wishDescription = String.format(getString(R.string.uwl_list_shared), WL_EMPTY_SPACE_STRING);
                }
                dataMap.put(WL_TYPE_FIELD, wishDescription);
                listInformation.add(dataMap);
            }
        } catch (Exception e) {
            log.error("PopulateListOflist: Json Parsing error", e);
            WishlistMainActivity.showWLError(this, true);
        }
    }

}
