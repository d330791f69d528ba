/*
 * Shows a focusable popup of radio buttons for the reading-view text size, color mode, margin and
 * alignment, backed by the WebViewSettings singleton. The constructor inflates the layout, frames
 * the popup so an outside touch dismisses it, checks the button matching each stored setting, and
 * then wires each button to a listener that writes its setting back. The values written come from
 * string-array resources. Index i of each array belongs to the i-th button of its group, so array
 * order and button order must agree. Reads and writes both go through
 * WebViewSettings.getInstance(), so a click takes effect in the settings at once.
 */
package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.amazon.android.webkit.AmazonWebSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ViewConstructor")
public class ImmersionStylesMenu extends PopupWindow {

    private static final Logger log = LoggerFactory.getLogger(ImmersionStylesMenu.class);

    /**
     * The activity passed to the constructor, kept so resources can be loaded for the popup
     * background and the value arrays.
     */
    private final Context context;

    public ImmersionStylesMenu(Activity anchor) {
        // super must run first, so the content view comes from the static inflate helper rather
        // than an instance method; WRAP_CONTENT sizes the popup to the layout, and the final true
        // makes the popup focusable.
        super(inflate(anchor), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        context = anchor;
        // The initializers rely on the content view already set by super, since the private
        // findViewById searches it.
        initializePopupWindow();
        initializeButtonState();
        initializeOnClickListeners();
    }

    private static View inflate(Activity anchor) {
        final LayoutInflater inflater = anchor.getLayoutInflater();
        // Inflated with a null parent and attachToRoot false, so the root's layout attributes are
        // not resolved against any parent; the popup's own WRAP_CONTENT size applies instead.
        final View view = inflater.inflate(R.layout.immersion_styles_menu, null, false);

        return view;
    }

    private void initializePopupWindow() {
        // Framework drawable resource used as the popup frame
        setBackgroundDrawable(context.getResources().getDrawable(17302988));
        // Outside touches must be enabled for the window to report ACTION_OUTSIDE to the
        // interceptor below.
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup dismisses it and is consumed; every other event
                // returns false, so the buttons inside still receive it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
    }
    
    /**
     * Each helper checks at most one radio button in its group; a stored value with no matching
     * button leaves the group unchecked and only logs an error.
     */
    private void initializeButtonState() {
    	initializeTextSizeButtonState();
    	initializeColorModeButtonState();
    	initializeMarginButtonState();
    	initializeAlignmentButtonState();
    }
    
    private void initializeTextSizeButtonState() {
    	// Maps the stored TextSize constant to one of five buttons; for example, LARGER checks
    	// textSizeLarger.
    	final AmazonWebSettings.TextSize textSize = WebViewSettings.getInstance().getImmersionTextSize();
    	switch(textSize) {
    	case SMALLEST: 
    		final RadioButton smallest = (RadioButton) findViewById(R.id.textSizeSmallest);
    		smallest.setChecked(true);
    		break;
    	case SMALLER: 
    		final RadioButton smaller = (RadioButton) findViewById(R.id.textSizeSmaller);
    		smaller.setChecked(true);
    		break;
    	case NORMAL: 
    		final RadioButton normal = (RadioButton) findViewById(R.id.textSizeNormal);
    		normal.setChecked(true);
    		break;
    	case LARGER: 
    		final RadioButton larger = (RadioButton) findViewById(R.id.textSizeLarger);
    		larger.setChecked(true);
    		break;
    	case LARGEST: 
    		final RadioButton largest = (RadioButton) findViewById(R.id.textSizeLargest);
    		largest.setChecked(true);
    		break;
    	default:
    	    log.error("Immersion Styles Menu: Persisted text size value not valid");
    	    break;
    	}
    }
    
    private void initializeColorModeButtonState() {
    	// Only the backgroundColor entry decides which color mode is checked, although a click
    	// also writes the text, link and hostname colors.
    	final WebViewSettings.ImmersionStyle colorMode = WebViewSettings.getInstance()
    			.getImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.backgroundColor);
    	switch(colorMode) {
    	case BackgroundBlackOnWhite: 
    		final RadioButton blackWhite = (RadioButton) findViewById(R.id.colorModeBlackWhite);
    		blackWhite.setChecked(true);
    		break;
    	case BackgroundBlackOnSepia: 
    		final RadioButton blackSepia = (RadioButton) findViewById(R.id.colorModeBlackSepia);
    		blackSepia.setChecked(true);
    		break;
    	case BackgroundWhiteOnBlack: 
    		final RadioButton whiteBlack = (RadioButton) findViewById(R.id.colorModeWhiteBlack);
    		whiteBlack.setChecked(true);
    		break;
    	default:
    	    log.error("Immersion Styles Menu: Persisted color mode value not valid");
    	    break;
    	}
    }
    
    private void initializeMarginButtonState() {
    	// Only paddingLeft is read; the margin listener writes the same value to both paddings, so
    	// one side identifies the choice.
    	final WebViewSettings.ImmersionStyle margin = WebViewSettings.getInstance()
    			.getImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.paddingLeft);
    	switch(margin) {
    	case MarginNarrow: 
    		final RadioButton narrow = (RadioButton) findViewById(R.id.marginNarrowButton);
    		narrow.setChecked(true);
    		break;
    	case MarginNormal:
    		final RadioButton normal = (RadioButton) findViewById(R.id.marginNormalButton);
    		normal.setChecked(true);
    		break;
    	case MarginWide: 
    		final RadioButton wide = (RadioButton) findViewById(R.id.marginWideButton);
    		wide.setChecked(true);
    		break;
    	default:
    	    log.error("Immersion Styles Menu: Persisted margin value not valid");
    	    break;
    	}
    }
    
    private void initializeAlignmentButtonState() {
    	// Only left and justified alignments have buttons; any other stored value falls to the
    	// default branch.
    	final WebViewSettings.ImmersionStyle alignment = WebViewSettings.getInstance()
    			.getImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.textAlign);
    	switch(alignment) {
    	case AlignmentLeft: 
    		final RadioButton left = (RadioButton) findViewById(R.id.alignmentLeftButton);
    		left.setChecked(true);
    		break;
    	case AlignmentJustify:
    		final RadioButton justify = (RadioButton) findViewById(R.id.alignmentJustifiedButton);
    		justify.setChecked(true);
    		break;
    	default:
    	    log.error("Immersion Styles Menu: Persisted alignment value not valid");
    	    break;
    	}
    }
    
    private void initializeOnClickListeners() {
    	// Entry i of each array is bound to the i-th button of its group below, so reordering a
    	// resource array or the button assignments changes which value a button writes.
    	final CharSequence[] textSizes = context.getResources().getTextArray(R.array.pref_text_size_values);
    	final CharSequence[] backgroundColors = context.getResources().getTextArray(R.array.pref_background_color);
    	final CharSequence[] textColors = context.getResources().getTextArray(R.array.pref_text_color);
    	final CharSequence[] linkColors = context.getResources().getTextArray(R.array.pref_link_color);
    	final CharSequence[] hostnameColors = context.getResources().getTextArray(R.array.pref_hostname_color);
    	final CharSequence[] margins = context.getResources().getTextArray(R.array.pref_margin);
    	final CharSequence[] alignments = context.getResources().getTextArray(R.array.pref_alignment);
    	
    	
    	// The length comes from the resource, but five buttons are assigned by index.
    	// pref_text_size_values must therefore hold exactly five entries in smallest-to-largest
    	// order, each a TextSize constant name.
    	final Button[] textSizeButtons = new Button [textSizes.length];       
    	textSizeButtons[0] = (Button) findViewById(R.id.textSizeSmallest);
    	textSizeButtons[1] = (Button) findViewById(R.id.textSizeSmaller);
    	textSizeButtons[2] = (Button) findViewById(R.id.textSizeNormal);
    	textSizeButtons[3] = (Button) findViewById(R.id.textSizeLarger);
    	textSizeButtons[4] = (Button) findViewById(R.id.textSizeLargest);
    	for(int i = 0; i < textSizeButtons.length; i++) {
    		textSizeButtons[i].setOnClickListener(getTextSizeOnClickListener(textSizes[i].toString()));
    	}
    	
    	// The loop runs over the background-color count, so the text, link and hostname color
    	// arrays need at least that many entries, in the same order as the black-white,
    	// black-sepia and white-black buttons.
    	final Button[] colorModeButtons = new Button[backgroundColors.length];
    	colorModeButtons[0] = (Button) findViewById(R.id.colorModeBlackWhite);
    	colorModeButtons[1] = (Button) findViewById(R.id.colorModeBlackSepia);
    	colorModeButtons[2] = (Button) findViewById(R.id.colorModeWhiteBlack);
    	for(int i = 0; i < colorModeButtons.length; i++) {
    		colorModeButtons[i].setOnClickListener(getColorModeOnClickListener(backgroundColors[i].toString(),
    												textColors[i].toString(), linkColors[i].toString(),
    												hostnameColors[i].toString()));
    	}
    	
    	// pref_margin must hold three values ordered narrow, normal, wide to match these buttons.
    	final Button[] marginButtons = new Button[margins.length];
    	marginButtons[0] = (Button) findViewById(R.id.marginNarrowButton);
    	marginButtons[1] = (Button) findViewById(R.id.marginNormalButton);
    	marginButtons[2] = (Button) findViewById(R.id.marginWideButton);
    	for(int i = 0; i < marginButtons.length; i++) {
    		marginButtons[i].setOnClickListener(getMarginOnClickListener(margins[i].toString()));
    	}
    	
    	// pref_alignment must hold two values, left first and justified second.
    	final Button[] alignmentButtons = new Button[alignments.length];
    	alignmentButtons[0] = (Button) findViewById(R.id.alignmentLeftButton);
    	alignmentButtons[1] = (Button) findViewById(R.id.alignmentJustifiedButton);
    	for(int i = 0; i < alignmentButtons.length; i++) {
    		alignmentButtons[i].setOnClickListener(getAlignmentOnClickListener(alignments[i].toString()));
    	}
    }
	
	/*
	 * Returns onClickListener for TextSize buttons in the menu.
	 */
	private View.OnClickListener getTextSizeOnClickListener(final String textSize) {
		// TextSize.valueOf throws IllegalArgumentException unless the string exactly matches a
		// constant name such as LARGER, so the resource strings must use those names.
		return new View.OnClickListener() {
			public void onClick(View v) {
				WebViewSettings.getInstance().setImmersionTextSize(AmazonWebSettings.TextSize.valueOf(textSize));
			}
		};
	}
	
	/*
	 * Returns onClickListener for color Mode buttons in the menu.
	 */
	private View.OnClickListener getColorModeOnClickListener(final String backgroundColor, final String textColor, final String linkColor, final String hostnameColor) {
		// All four color properties are written on each click, so one button switches the whole
		// color scheme together.
		return new View.OnClickListener() {
			public void onClick(View v) {
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.backgroundColor, backgroundColor);
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.color, textColor);
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.linkColor, linkColor);
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.hostnameColor, hostnameColor);
			}
		};
	}

	/*
	 * Returns onClickListener for margin buttons in the menu.
	 */
	private View.OnClickListener getMarginOnClickListener(final String margin) {
		// The same margin string goes to both sides, which keeps the text column centered.
		return new View.OnClickListener() {
			public void onClick(View v) {
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.paddingLeft, margin);
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.paddingRight, margin);
			}
		};
	}
	
	/*
	 * Returns onClickListener for alignment buttons in the menu.
	 */
	private View.OnClickListener getAlignmentOnClickListener(final String alignment) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				WebViewSettings.getInstance().setImmersionStyleForKey(WebViewSettings.ImmersionCssProperty.textAlign, alignment);
			}
		};
	}
    
    /**
     * PopupWindow has no view lookup of its own, so the search goes through the inflated content
     * view; an id absent from the layout yields null.
     */
    private View findViewById(int id) {
    	return getContentView().findViewById(id);
    }
}
