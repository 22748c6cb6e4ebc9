/*
 * Builds eight fixed Swing text styles once, when the class loads: for errors, IP, port, channel,
 * and two name/text pairs. Each getter creates its own StyleContext and edits that context's
 * default style in place, so every constant is a separate Style object. All are left-aligned. The
 * name and label styles are bold at 15 to 18 point; the two text styles are plain 15 point.
 */
package ro.ixsanix.monitor.util;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class SupportTextStyles {

	/**
	 * The initialisers run in declaration order, but no getter reads another constant, so the
	 * order does not matter. The error style is the largest at 18 pt and uses the same colour as
	 * styleOfMyName.
	 */
	public static final Style styleOfError = getStyleOfError();
	public static final Style styleOfIP = getStyleOfIP();
	public static final Style styleOfPort = getStyleOfPort();
	public static final Style styleOfChannel = getStyleOfChannel();
	public static final Style styleOfMyName = getStyleOfMyName();
	public static final Style styleOfMyText = getStyleOfMyText();
	public static final Style styleOfAntherName = getStyleOfAnotherClientsName();
	public static final Style styleOfAnotherText = getStyleOfAnotherClientsText();

	private static Style getStyleOfIP(){
		// A new context per style keeps the styles apart. If all getters shared one context they
		// would mutate the same default Style, every constant would be that one object, and the
		// last setter calls would win.
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 16);  
		StyleConstants.setForeground(style, new Color(3, 140, 0)); 
		StyleConstants.setBold (style, true);
		return style;
	}

	private static Style getStyleOfPort(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 15);  
		StyleConstants.setForeground(style, new Color(177, 0, 58)); 
		StyleConstants.setBold (style, true);
		return style;
	}

	private static Style getStyleOfChannel(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 15);  
		StyleConstants.setForeground(style, new Color(167, 71, 0)); 
		StyleConstants.setBold (style, true);
		return style;
	}

	private static Style getStyleOfError(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 18);  
		StyleConstants.setForeground(style, new Color(43, 98, 158)); 
		StyleConstants.setBold (style, true);
		return style;
	}

	private static Style getStyleOfMyName(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 16);  
		StyleConstants.setForeground(style, new Color(43, 98, 158)); 
		StyleConstants.setBold (style, true);
		return style;
	}

	/**
	 * Same attributes as getStyleOfAnotherClientsText. Bold is never set, so the default (not
	 * bold) applies; only the two name styles differ between the pairs.
	 */
	private static Style getStyleOfMyText(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 15);  
		StyleConstants.setForeground(style, new Color(6, 89, 4)); 
		return style;
	}

	/**
	 * Shares size and weight with getStyleOfMyName and differs from it only in colour.
	 */
	private static Style getStyleOfAnotherClientsName(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 16);  
		StyleConstants.setForeground(style, new Color(179, 21, 21)); 
		StyleConstants.setBold (style, true);
		return style;
	}

	private static Style getStyleOfAnotherClientsText(){
		StyleContext sc = new StyleContext();	
		Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);  

		StyleConstants.setAlignment (style, StyleConstants.ALIGN_LEFT);  
		StyleConstants.setFontSize(style, 15);  
		StyleConstants.setForeground(style, new Color(6, 89, 4)); 
		return style;
	}
}
