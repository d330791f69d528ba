/*
 * Provides an in-page find bar for a tab, whose layout is inflated the first time it is shown and
 * whose typing triggers an asynchronous search on the tab's current web view. show() binds a find
 * listener to that web view and fires a FindDialogChangeEvent, and hide() unbinds it and fires the
 * opposite event. A registered observer hides the bar on tab deselection, an immersion change or
 * web view destruction. Back closes the bar, and Enter either reruns the search or steps to the
 * next match.
 */
package com.amazon.cloud9.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amazon.android.webkit.AmazonFindListener;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.event.FindDialogChangeEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.WebViewBeingDestroyedEvent;

import javax.annotation.Nullable;

/**
 * A dialog to allow the user to search the current web page for text.
 */
@SuppressLint("ViewConstructor")
public class FindDialog extends LinearLayout implements TextWatcher {
    /**
     * Guards inflateChildViewIfNeeded so the find_bar layout is added only once; the child view
     * fields stay null until the first show().
     */
    private boolean isChildViewInflated = false;
    private EditText findText;
    private View prevButton;
    private View nextButton;
    private View doneButton;
    private View clearButton;

    private final Tab tab;
    /**
     * Set by the find listener once any result reports a match and reset on each show(); Enter
     * uses it to choose between stepping to the next match and rerunning the search.
     */
    private boolean matchesFound;

    /**
     * Non-null only between show() and hide(); findAll, findPrev and findNext dereference it, so
     * they assume the bar is visible.
     */
    @Nullable
    private AmazonWebView webView;

    private final View.OnClickListener findPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findPrev();
        }
    };

    private final View.OnClickListener findNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findNext();
        }
    };

    private final View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    private final View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setText("");
        }
    };

    public FindDialog(Context context, Tab tab) {
        super(context);
        this.tab = tab;
        tab.getEventManager().register(new BrowserObserver());
        setVisibility(View.GONE);
    }

    private void inflateChildViewIfNeeded() {
        if (!isChildViewInflated) {
            LayoutInflater li = LayoutInflater.from(getContext());
            li.inflate(R.layout.find_bar, this);

            findText = (EditText) findViewById(R.id.find_edit);
            findText.addTextChangedListener(this);
            // disable suggestions
            findText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            prevButton = findViewById(R.id.find_prev);
            prevButton.setOnClickListener(findPrevListener);

            nextButton = findViewById(R.id.find_next);
            nextButton.setOnClickListener(findNextListener);

            doneButton = findViewById(R.id.find_done);
            doneButton.setOnClickListener(doneListener);

            clearButton = findViewById(R.id.find_clear);
            clearButton.setOnClickListener(clearListener);

            disableButtons();

            isChildViewInflated = true;
        }
    }

    /**
     * Both buttons are made unfocusable as well as disabled so keyboard focus cannot land on a
     * control that does nothing.
     */
    private void disableButtons() {
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        prevButton.setFocusable(false);
        nextButton.setFocusable(false);
    }

    private void enableButtons() {
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
        prevButton.setFocusable(true);
        nextButton.setFocusable(true);
    }

    /**
     * Buttons are disabled in both branches because the match count is unknown until the listener
     * reports back; an empty query clears the highlights instead of searching.
     */
    private void findAll() {
        CharSequence find = findText.getText();
        if (find.length() == 0) {
            disableButtons();
            webView.clearMatches();
        } else {
            disableButtons();
            webView.findAllAsync(find.toString());
        }
    }

    private void findPrev() {
        webView.findNext(false);
    }

    private void findNext() {
        webView.findNext(true);
    }

    /**
     * Example: a result of 1 match sets matchesFound but keeps prev/next disabled, since there is
     * nowhere to step; 3 matches enables both. A later result of 0 does not clear matchesFound.
     */
    private final AmazonFindListener findListener = new AmazonFindListener() {
        @Override
        public void onFindResultReceived(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {
            if (numberOfMatches > 0) {
                matchesFound = true;
            }
            if (numberOfMatches < 2) {
                disableButtons();
            } else {
                enableButtons();
            }
        }
    };

    /**
     * Shows the find dialog.
     */
    public void show() {
        if (!isShown()) {
            inflateChildViewIfNeeded();
            // The web view is captured here and kept until hide(); the WebViewBeingDestroyedEvent
            // handler hides the bar so this reference is released with its web view.
            webView = tab.getCurrentWebView();
            assert webView != null;
            webView.setFindListener(findListener);
            setVisibility(View.VISIBLE);
            matchesFound = false;
            findText.requestFocus();
            findText.selectAll();
            disableButtons();
            showSoftInput();
            tab.getEventManager().fire(new FindDialogChangeEvent(true));
            findAll();
        }
    }

    /**
     * The web view is told the dialog closed and its listener is detached before the field is
     * nulled; after this, show() must run again before any find call.
     */
    public void hide() {
        if (isShown()) {
            hideSoftInput();
            setVisibility(View.GONE);
            webView.notifyFindDialogDismissed();
            webView.setFindListener(null);
            webView = null;
            tab.getEventManager().fire(new FindDialogChangeEvent(false));
        }
    }

    /**
     * Overrides View.isShown() to check only this view's own visibility, ignoring whether its
     * ancestors are visible or the view is attached.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    private void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findText.getWindowToken(), 0);
    }

    private void showSoftInput() {
        // Show the soft input after a short delay.
        getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(findText, 0);
            }
        }, 300);
    }

    public void setText(String text) {
        findText.setText(text);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Searches only while visible, so text set while hidden does not reach findAll with a null
        // webView.
        if (getVisibility() == View.VISIBLE) {
            findAll();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        // not needed
    }

    /**
     * Handles the back key event to close the find dialog
     *
     * @param event the key event
     * @return boolean true if event was handled
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is tracked on its first down press and acted on only at the matching, uncanceled up
        // press, so a long press or a press that began elsewhere does not close the bar; both
        // halves are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                final int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                }
                else if (KeyEvent.ACTION_UP == action &&
                         !event.isCanceled() && state.isTracking(event)) {
                    hide();
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Enter is handled on key up while the field has focus: after any match it advances to the
        // next one, otherwise it reruns the search, as after a query that found nothing.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER &&
                findText.hasFocus()) {
            if (matchesFound) {
                findNext();
            } else {
                findAll();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each of the three events hides the bar, which detaches the find listener from the web view;
     * hide() does nothing when the bar is already hidden.
     */
    private final class BrowserObserver implements TabDeselectedEvent.Listener,
                                                   TabImmersionChangedEvent.Listener,
                                                   WebViewBeingDestroyedEvent.Listener
    {
        @Override
        public void handle(WebViewBeingDestroyedEvent event) {
            hide();
        }

        @Override
        public void handle(TabImmersionChangedEvent event) {
            hide();
        }

        @Override
        public void handle(TabDeselectedEvent event) {
            hide();
        }
    }
}
