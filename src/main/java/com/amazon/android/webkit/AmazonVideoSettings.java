package com.amazon.android.webkit;

/**
 * Closed caption styling for video. Every setter takes a raw CSS value string, so each value
 * follows the syntax of the matching CSS property, not a Java type.
 */
public interface AmazonVideoSettings {
	/**
	 * Set whether closed captions are enabled.
	 * 
	 * @param enabled Whether closed captions are enabled.
	 */
	public void setCCEnabled(boolean enabled);
	
	/**
	 * The font family to use when displaying text.
	 * 
	 * @param cssValue <font-family>
	 */
	public void setCCFontFamily(String cssValue);
	
	/**
	 * The font style to use when displaying text.
	 * 
	 * @param cssValue normal | italic | oblique
	 */
	public void setCCFontStyle(String cssValue);
	
	/**
	 * The font variant to use when displaying text.
	 * 
	 * @param cssValue normal | small-caps
	 */
	public void setCCFontVariant(String cssValue);
	
	/**
	 * The text color to use when displaying text.
	 * 
	 * @param cssValue <color>
	 */
	public void setCCTextColor(String cssValue);
	
	/**
	 * The text shadow to use when displaying text.
	 * 
	 * @param cssValue none | <shadow>
	 */
	public void setCCTextShadow(String cssValue);
	
	/**
	 * The text size to use when displaying text in pixels.
	 * 
	 * @param cssValue a valid font-size CSS value in px
	 */
	public void setCCTextSize(String cssValue);
	
	/**
	 * The text background color to use when displaying text.
	 * 
	 * @param cssValue <color>
	 */
	public void setCCBackgroundColor(String cssValue);
	
	/**
	 * The window color to use when displaying text.
	 * 
	 * @param cssValue <color>
	 */
	public void setCCWindowColor(String cssValue);
}
