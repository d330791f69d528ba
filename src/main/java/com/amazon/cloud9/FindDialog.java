package com.amazon.cloud9;

import android.annotation.SuppressLint;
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
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.FindDialogChangeEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.WebViewBeingDestroyedEvent;

/**
 * FindDialog is responsible for displaying and updating the UI for finding keywords in a single webview.
 */
@SuppressLint("ViewConstructor")   // The view does not need to be inflated from XML.
public class FindDialog extends LinearLayout implements TextWatcher {
    private final Tab tab;

    /** The edittext field to input the words to find */
    private final EditText findText;
    private final View prevButton;
    private final View nextButton;
    private final View doneButton;
    private final View clearButton;

    /** true when there is a match on the page. */
    private boolean matchesFound;

    /**
     * Set only while the dialog is shown and null otherwise. findAll, findNext and findPrev
     * dereference it, so they must run only while visible.
     */
    private AmazonWebView webView;

    /**
     * When the 'prev' button is clicked, find the previous occurrence.
     */
    private final View.OnClickListener findPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findPrev();
        }
    };

    /**
     * When the 'next' button is clicked, find the next occurrence.
     */
    private final View.OnClickListener findNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findNext();
        }
    };

    /**
     * Hides the dialog (when done is hit)
     */
    private final View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    /**
     * Clears the edit field (when the little 'x' is hit)
     */
    private final View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setText("");
        }
    };

    /**
     * Handles the actual find results from the webkit.
     */
    private final AmazonFindListener findListener = new AmazonFindListener() {

        @Override
        public void onFindResultReceived(int matches, int index, boolean isDoneCounting) {
            // only if below minimum, disable the prev/next buttons
            if (matches > 0) {
                // This is the only place matchesFound becomes true; show() is the only place it is
                // reset.
                matchesFound = true;
            }

            // With fewer than two matches there is nothing to step between, so prev/next stay
            // disabled. A single match still counts as found for Enter.
            if (matches < 2) {
                disableButtons();
            } else {
                enableButtons();
            }
        }
    };

    public FindDialog(Context context, Tab tab) {
        super(context);

        this.tab = tab;
        // Any of these events hides the dialog, so it never stays attached to a web view that is
        // going away or no longer in front.
        tab.getEventManager().bind(new EventObserver() {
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
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.find_bar, this);

        findText = (EditText)findViewById(R.id.find_edit);
        findText.addTextChangedListener(this);

        // Turn off suggestions for the find field.
        findText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        prevButton = findViewById(R.id.find_prev);
        prevButton.setOnClickListener(findPrevListener);

        nextButton = findViewById(R.id.find_next);
        nextButton.setOnClickListener(findNextListener);

        doneButton = findViewById(R.id.find_done);
        doneButton.setOnClickListener(doneListener);

        clearButton = findViewById(R.id.find_clear);
        clearButton.setOnClickListener(clearListener);

        // Starts hidden. isShown() reads this visibility, so show(), hide() and onTextChanged
        // depend on this initial GONE state.
        setVisibility(GONE);

        // no matches or an empty value in the EditText.
        disableButtons();
    }

    /**
     * Disables the prev/next buttons
     */
    private void disableButtons() {
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        prevButton.setFocusable(false);
        nextButton.setFocusable(false);
    }

    /**
     * enabled the prev/next buttons
     */
    private void enableButtons() {
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
        prevButton.setFocusable(true);
        nextButton.setFocusable(true);
    }

    /**
     * reads the text from the search edit text, and performs a new search using the new content.
     */
    private void findAll() {
        final CharSequence find = findText.getText();
        if (find.length() == 0) {
            disableButtons();
            webView.clearMatches();
        } else {
            // Buttons stay disabled until the find listener reports at least two matches for the
            // new search.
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
     * Shows the dialog and attaches the find listeners to the current web view.  _important_ to fire the EventManager
     * FindDialogChangeEvent.
     * */
    public void show() {
        if (!isShown()) {
            webView = tab.getCurrentWebView();
            assert webView != null;

            // The listener is attached before the search at the end of show(), so that search's
            // results reach findListener.
            webView.setFindListener(findListener);
            // Must be visible before findAll runs. While hidden, text changes trigger no search,
            // so show() searches with whatever text is already there.
            setVisibility(VISIBLE);
            matchesFound = false;
            webView.setFindIsUp(true);
            findText.requestFocus();
            findText.selectAll();
            disableButtons();
            showSoftInput();
            tab.getEventManager().fire(new FindDialogChangeEvent(true));

            // do a find when we open with the existing content
            findAll();
        }
    }

    /**
     * Hides the find dialog.
     */
    public void hide() {
        // The guard makes repeated calls harmless, e.g. when several of the bound events arrive.
        if (isShown()) {
            hideSoftInput();
            setVisibility(GONE);
            // The web view is told and detached before the field is cleared, because the field is
            // null afterwards.
            webView.notifyFindDialogDismissed();
            webView.setFindListener(null);
            webView = null;
            tab.getEventManager().fire(new FindDialogChangeEvent(false));
        }
    }

    /**
     * Checks if the find dialog is showing.
     * @return true if visible
     */
    @Override
    public boolean isShown() {
        // Checks only this view's own visibility; View.isShown would also require visible
        // ancestors and a window.
        return getVisibility() == VISIBLE;
    }


    /**
     * Hides the soft keyboard.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findText.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard with a small delay.
     */
    private void showSoftInput() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(findText, 0);
            }
        }, 300L);
    }

    /**
     * Changes the text inside the main "find" text field.  Text is assumed not to be null.
     *
     * @param text the text to pre-fill on the text field.
     */
    public void setText(String text) {
        // Runs onTextChanged, which searches only while the dialog is visible.
        findText.setText(text);
    }

    /*==================================================================================================================
     * Events
     =================================================================================================================*/

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // don't do any updating if we're not visible.
        // also we expect the content to be non-null.
        if (getVisibility() == VISIBLE) {
            findAll();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean consumed;
        // Back is caught before the IME sees it. Down starts tracking; up hides only if that same
        // press was tracked and not cancelled. Repeated downs fall through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                int action = event.getAction();
                if ((action == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                    state.startTracking(event, this);
                    return true;
                } else if ((action == KeyEvent.ACTION_UP) &&
                        !event.isCanceled() &&
                        state.isTracking(event)
                ) {
                    hide();
                    return true;
                }
            }
        }

        consumed = super.dispatchKeyEventPreIme(event);
        return consumed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is acted on at key up; its key down is passed to super unchanged.
        boolean consumed = true;

        final int keyCode = event.getKeyCode();

        // Enter in the find field moves to the next match, or searches again
        if (event.getAction() == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_ENTER &&
                findText.hasFocus())
        {
            // Once a match has been found, Enter steps forward; until then it reruns the search.
            if (matchesFound) {
                findNext();
            } else {
                findAll();
            }
        } else {
            // otherwise pass the keys along.
            consumed = super.dispatchKeyEvent(event);
        }

        return consumed;
    }
}
