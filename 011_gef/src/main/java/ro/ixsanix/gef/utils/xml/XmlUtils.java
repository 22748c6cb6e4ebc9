/*
 * Converts diagram figures to and from an XML text with a single graph root element. getFigures
 * hands the text to XmlHandler through Utils.importXml and returns whatever the handler collected.
 * saveFigures walks the editor's layer contents, turns each supported figure into one self-closing
 * element, and writes the text to a file. Every attribute value passes through escapeAttribute.
 */
package ro.ixsanix.gef.utils.xml;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

import ro.ixsanix.gef.FigCircleWithText;
import ro.ixsanix.gef.FigComment;
import ro.ixsanix.gef.FigLineModified;
import ro.ixsanix.gef.FigRectWithText;
import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Utils;

public class XmlUtils {
	/**
	 * Any parse error is only printed. xh.getData() is returned either way, so this method never
	 * throws for bad XML.
	 */
	public static Vector getFigures(String xml, DataInterface di) {
		XmlHandler xh = new XmlHandler(di);
		try {
			Utils.importXml(xh, xml);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return xh.getData();
	}

	public static void saveFigures(String fileName, Editor editor) {
		try {
			// Write failures are passed on to the caller as an unchecked exception.
			FileUtils.writeTextToFile(fileName, buildXml(editor));
		} catch (Throwable e) {
			throw new RuntimeException("Could not save " + fileName, e);
		}
	}

	private static String buildXml(Editor editor) {
		StringBuffer sb = new StringBuffer();
		sb.append("<graph>\n");
		Vector figs = new Vector(editor.getLayerManager().getContents());
		Iterator i = figs.iterator();
		Fig fig = null;
		// Figures are written in layer order. A Fig that matches none of the four handled types is
		// skipped and is lost on save.
		while (i.hasNext()) {
			fig = (Fig) i.next();
			Fig f2 = fig;
			if (f2 instanceof FigRectWithText) {
				FigRectWithText f3 = (FigRectWithText) f2;
				appendTableElement(sb, "patrat", f3.getNume(), f3.getNrLocs(),
						f3.getX(), f3.getY(), f3.getWidth(), f3.getHeight(),
						f3.isVirtuala(), f3.getFullDetails());
			} else if (f2 instanceof FigCircleWithText) {
				FigCircleWithText f4 = (FigCircleWithText) f2;
				appendTableElement(sb, "circle", f4.getNume(), f4.getNrLocs(),
						f4.getX(), f4.getY(), f4.getWidth(), f4.getHeight(),
						f4.isVirtuala(), f4.getFullDetails());
			} else if (f2 instanceof FigLineModified) {
				FigLineModified f5 = (FigLineModified) f2;
				appendLineElement(sb, f5.getX1(), f5.getY1(), f5.getX2(), f5
						.getY2());
			} else if (f2 instanceof FigComment) {
				FigComment f6 = (FigComment) f2;
				appendCommentElement(sb, f6.getText(), f6.getX(), f6.getY(),
						f6.getWidth(), f6.getHeight(), f6.getFontSize(), f6
								.getForegroundColor(), f6.getBackgroundColor());
			}
		}
		sb.append("</graph>");

		return sb.toString();
	}

	private static void appendAttribute(StringBuffer sb, String attributeName,
			String attributeValue) {
		sb.append(" ");
		sb.append(attributeName);
		sb.append("=");
		sb.append("\"");
		sb.append(escapeAttribute(attributeValue));
		sb.append("\"");
	}

	// Escapes XML special characters so values cannot break the attribute.
	private static String escapeAttribute(String value) {
		// A null value stays null, and StringBuffer.append writes it as the text null. A figure
		// without a name is therefore saved as name="null".
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first; doing it later would turn the "&lt;" just produced
		// into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void appendTableElement(StringBuffer sb, String tipTabel,
			String nume, int nrLocs, int x, int y, int w, int h,
			boolean virtuala, String fullDetails) {
		sb.append("<");
		sb.append("table");
		appendAttribute(sb, "type", tipTabel);
		appendAttribute(sb, "name", nume);
		// Numbers and booleans become text through string concatenation. For example, 12 becomes
		// "12" and true becomes "true".
		appendAttribute(sb, "locuri", nrLocs + "");
		appendAttribute(sb, "virtuala", virtuala + "");
		appendAttribute(sb, "fullDetails", fullDetails + "");
		appendAttribute(sb, "x", x + "");
		appendAttribute(sb, "y", y + "");
		appendAttribute(sb, "width", w + "");
		appendAttribute(sb, "height", h + "");
		sb.append("/>\n");
	}

	private static void appendCommentElement(StringBuffer sb, String text,
			int x, int y, int w, int h, int fontSize, Color foreground,
			Color background) {
		sb.append("<");
		sb.append("comment");
		appendAttribute(sb, "text", text);
		appendAttribute(sb, "x", x + "");
		appendAttribute(sb, "y", y + "");
		appendAttribute(sb, "width", w + "");
		appendAttribute(sb, "height", h + "");
		appendAttribute(sb, "fontsize", fontSize + "");
		// getRGB packs alpha, red, green and blue into one signed int, so opaque white is saved as
		// -1. A null color throws here, and saveFigures reports that as a RuntimeException.
		appendAttribute(sb, "foreground", foreground.getRGB() + "");
		appendAttribute(sb, "background", background.getRGB() + "");
		sb.append("/>\n");
	}

	private static void appendLineElement(StringBuffer sb, int x1, int y1,
			int x2, int y2) {
		sb.append("<");
		sb.append("line");
		// The first endpoint reuses the plain x and y names. A line from (10,20) to (30,40) is
		// written as x="10" y="20" x2="30" y2="40".
		appendAttribute(sb, "x", x1 + "");
		appendAttribute(sb, "y", y1 + "");
		appendAttribute(sb, "x2", x2 + "");
		appendAttribute(sb, "y2", y2 + "");
		sb.append("/>\n");
	}
}
