/*
 * Inflates the saved-downloads layout as this fragment's view without attaching it to the
 * container; it holds no other state or logic.
 */
package com.amazon.cloud9;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment which shows the saved downloads layout.
 *
 */
public class HomeSavedDownloadsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_saved_downloads_fragment, container, false);
    }


}
