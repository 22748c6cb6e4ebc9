/*
 * Saves the figures of a GEF Editor to an XML file and loads them back. saveFigures builds the
 * text with getXml, which walks the editor's layer contents and writes one self-closing element
 * per table, line or comment figure inside a graph root, each value passing through addAttribute's
 * escaping. getFigures parses a file with XmlHandler and returns its figures. Failures are printed
 * and reported as null from getFigures and false from saveFigures rather than thrown.
 */
package ro.ixsanix.gef.utils.xml;

import static ro.ixsanix.gef.utils.xml.XmlConstants.*;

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


    public static Vector getFigures(String filename, final DataInterface dataInterface) {
        XmlHandler handler = new XmlHandler(dataInterface);
        try {
            // Any Throwable from the import discards whatever the handler collected and yields
            // null.
            Utils.importXml(handler, filename);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return handler.getData();
    }

    public static boolean saveFigures(String filename, Editor editor) {
        try {
            String xml = getXml(editor);
            FileUtils.writeTextToFile(filename, xml);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getXml(Editor editor) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<graph>\n");
        Vector vector = new Vector(editor.getLayerManager().getContents());
        for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
            Fig fig = (Fig) iterator.next();
            // Figures matching none of the four classes are not written, so they are gone after
            // the next load.
            if (fig instanceof FigRectWithText) {
                FigRectWithText f = (FigRectWithText) fig;
                // A FigRectWithText named T1 with 4 locuri at 10,20 sized 50 by 30 is written as
                // <table type="patrat" name="T1" locuri="4" virtuala="false" fullDetails="" x="10"
                // y="20" width="50" height="30"/>.
                addTable(buffer, "patrat", f.getNume(), f.getNrLocs(), f.getX(), f.getY(), f.getWidth(), f.getHeight(),
                        f.isVirtuala(), f.getFullDetails());
            } else if (fig instanceof FigCircleWithText) {
                FigCircleWithText f = (FigCircleWithText) fig;
                addTable(buffer, "circle", f.getNume(), f.getNrLocs(), f.getX(), f.getY(), f.getWidth(), f.getHeight(),
                        f.isVirtuala(), f.getFullDetails());
            } else if (fig instanceof FigLineModified) {
                FigLineModified figLine = (FigLineModified) fig;
                addLine(buffer, figLine.getX1(), figLine.getY1(), figLine.getX2(), figLine.getY2());
            }else if (fig instanceof FigComment) {
                FigComment f = (FigComment) fig;
                addComment(buffer, f.getText(), f.getX(), f.getY(), f.getWidth(), f.getHeight(), f.getFontSize(), f.getForegroundColor(), f.getBackgroundColor() );
            }
        }
        buffer.append("</graph>");
        return buffer.toString();
    }

    /**
     * Writes a space, the name, an equals sign and the escaped value in double quotes; name with
     * value a"b gives name="a&quot;b".
     */
    private static void addAttribute(StringBuffer buffer, String type, String value)  {
        buffer.append(" ");
        buffer.append(type);
        buffer.append("=");
        buffer.append("\"");
        buffer.append(escapeXml(value));
        buffer.append("\"");
    }

    // Escapes characters that would break a double-quoted XML attribute value
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                // Newline, carriage return and tab become character references because an XML
                // parser turns literal ones in attribute values into spaces, so multi-line text
                // would not survive the reload.
                case '\n':
                    sb.append("&#10;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                case '\t':
                    sb.append("&#9;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Attribute order here is free, since XmlHandler looks each value up by name.
     */
    private static void addTable(StringBuffer buffer, String type, String name, int locuri, int x, int y, int width, int height, boolean virtuala, String fullDetails) {
        buffer.append("<");
        buffer.append(_TAG_TABLE_);
        addAttribute(buffer, _ATTRIBUTE_TYPE_, type);
        addAttribute(buffer, _ATTRIBUTE_NAME_, name);
        addAttribute(buffer, _ATTRIBUTE_LOCURI_, "" + locuri);
        // Written as true or false, which Boolean.valueOf in XmlHandler reads back unchanged.
        addAttribute(buffer, _ATTRIBUTE_VIRTUALA_, "" + virtuala);
        addAttribute(buffer, _ATTRIBUTE_FULL_DETAILS_, "" + fullDetails);
        addAttribute(buffer, _ATTRIBUTE_X_COORDINATE_, x + "");
        addAttribute(buffer, _ATTRIBUTE_Y_COORDINATE_, y + "");
        addAttribute(buffer, _ATTRIBUTE_WIDTH_, width + "");
        addAttribute(buffer, _ATTRIBUTE_HEIGHT_, height + "");
        buffer.append("/>\n");
    }


    private static void addComment(StringBuffer buffer, String text, int x, int y, int width, int height, int fontsize, Color foregroundColor, Color backgroundColor) {
        buffer.append("<");
        buffer.append(_TAG_COMMENT_);
        addAttribute(buffer, _ATTRIBUTE_TEXT_, text);
        addAttribute(buffer, _ATTRIBUTE_X_COORDINATE_, x + "");
        addAttribute(buffer, _ATTRIBUTE_Y_COORDINATE_, y + "");
        addAttribute(buffer, _ATTRIBUTE_WIDTH_, width + "");
        addAttribute(buffer, _ATTRIBUTE_HEIGHT_, height + "");
        addAttribute(buffer, _ATTRIBUTE_FONTSIZE_, fontsize + "");
        // Colors go out as the signed int from getRGB with alpha in the top byte; opaque white,
        // for example, is -1.
        addAttribute(buffer, _ATTRIBUTE_FOREGROUND_COLOR_, foregroundColor.getRGB() + "");
        addAttribute(buffer, _ATTRIBUTE_BACKGROUND_COLOR_, backgroundColor.getRGB() + "");
        buffer.append("/>\n");
    }


    /**
     * x and y hold the first end point and x2 and y2 the second, the same order XmlHandler passes
     * to the FigLineModified constructor on load.
     */
    private static void addLine(StringBuffer buffer, int x, int y, int x2, int y2) {
        buffer.append("<");
        buffer.append(_TAG_LINE_);
        addAttribute(buffer, _ATTRIBUTE_X_COORDINATE_, x + "");
        addAttribute(buffer, _ATTRIBUTE_Y_COORDINATE_, y + "");
        addAttribute(buffer, _ATTRIBUTE_X2_COORDINATE_, x2 + "");
        addAttribute(buffer, _ATTRIBUTE_Y2_COORDINATE_, y2 + "");
        buffer.append("/>\n");
    }
}
