/*
 * Element and attribute names shared by the XML writer in XmlUtils and the SAX reader in
 * XmlHandler, so both sides agree on the saved diagram format. Changing a value stops files
 * written before the change from loading that element or attribute. Table elements carry the shape
 * in type, colors are stored as the int from Color.getRGB, and line elements add x2 and y2 as the
 * second end point.
 */
package ro.ixsanix.gef.utils.xml;

public class XmlConstants {
    public static final String _TAG_TABLE_ = "table";
    public static final String _ATTRIBUTE_TYPE_ = "type";
    public static final String _ATTRIBUTE_NAME_ = "name";
    public static final String _ATTRIBUTE_X_COORDINATE_ = "x";
    public static final String _ATTRIBUTE_Y_COORDINATE_ = "y";
    public static final String _ATTRIBUTE_WIDTH_ = "width";
    public static final String _ATTRIBUTE_HEIGHT_ = "height";
    public static final String _ATTRIBUTE_LOCURI_ = "locuri";
    public static final String _ATTRIBUTE_VIRTUALA_ = "virtuala";
    public static final String _ATTRIBUTE_FULL_DETAILS_ = "fullDetails";

    public static final String _TAG_COMMENT_ = "comment";
    public static final String _ATTRIBUTE_TEXT_ = "text";
    public static final String _ATTRIBUTE_FOREGROUND_COLOR_ = "foreground";
    public static final String _ATTRIBUTE_BACKGROUND_COLOR_ = "background";
    public static final String _ATTRIBUTE_FONTSIZE_ = "fontsize";

    public static final String _TAG_LINE_ = "line";
    public static final String _ATTRIBUTE_X2_COORDINATE_ = "x2";
    public static final String _ATTRIBUTE_Y2_COORDINATE_ = "y2";

    public static final String _TAG_MULTILINE_ = "multiline";
}
