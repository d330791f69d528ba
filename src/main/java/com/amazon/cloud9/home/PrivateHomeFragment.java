/*
 * Builds the private-browsing home screen. It inflates the layout, hands the search box to the
 * base class with private mode on, and links the learn-more text to customer service help for
 * private browsing.
 */
package com.amazon.cloud9.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.cloud9.CSUtils;
import com.amazon.cloud9.R;

import javax.annotation.Nonnull;

/**
 * Home page shown in private browsing mode.
 */
public class PrivateHomeFragment extends AbstractHomeFragment {
    public PrivateHomeFragment() {
        // Passing true means every search started from this screen's search box or title bar opens
        // in private mode.
        super(true);
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
            @Nonnull final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View homeView = inflater.inflate(R.layout.private_home_fragment, container,
                false);

        final View searchInputView = homeView.findViewById(R.id.search_input);
        initializeSearchInputView(searchInputView);

        final TextView learnMore = (TextView) homeView.findViewById(R.id.private_browsing_home_learn_more);
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull final View view) {
                // The PRIVATE_BROWSING help context selects the customer service help shown for
                // this screen.
                CSUtils.startCustomerServiceActivity(getActivity(), CSUtils.HelpContext.PRIVATE_BROWSING);
            }
        });

        return homeView;
    }
}
