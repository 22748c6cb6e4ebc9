package ro.ixsanix.utils.dbf;

/**
 * Shared base for the DBF reader classes: holds the character set name used to turn field bytes
 * into strings, plus the end-of-data marker value.
 */
abstract public class DBFBase {
    /**
     * Defaults to Latin-1 until a client calls setCharactersetName.
     */
    protected String characterSetName = "8859_1";

    /**
     * Byte value that marks the end of the data section in a DBF file.
     */
    protected final int END_OF_DATA = 0x1a;


    /**
     * Clients can get and set the character set using
     * a string compatible with <code>java.nio.charset</code>.
     * Common character sets are:
     * <ul>
     * <li>8859_1 Latin-1 Western European
     * <li>8859_2 Latin-2 Central European
     * <li>8859_5 Latin/Cyrillic
     * <li>8859_7 Latin/Greek
     * <li>cp437 MS-DOS United States, Australia, New Zealand, South Africa
     * <li>Cp1250 Windows Eastern European
     * <li>Cp1251 Windows Cyrillic
     * <li>Cp1252 Windows US (ANSI)
     * <li>Cp1253 Windows Greek
     * <li>sjis Japanese Shift-JIS
     * <li>MS950 Chinese (Taiwan, Hong Kong) Big-5
     * <li>GBK Chinese PRC
     * <li>MS949 Korean
     * <li>EUC_JP Japanese
     * </ul>
     *
     *
     * @return the characterSetName.
     */
    public String getCharactersetName() {
        return characterSetName;
    }

    /**
     * Sets the character set using one of the strings
     * compatible with <code>java.nio.charset</code>.
     * @param characterSetName The characterSetName to set.
     * @see #getCharactersetName
     */
    public void setCharactersetName(String characterSetName) {
        // The name is stored without checking it against the available charsets, so an unknown
        // name is not caught here.
        this.characterSetName = characterSetName;
    }

}
