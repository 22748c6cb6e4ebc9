/*
 * Parses an update descriptor with SAX and downloads the archives it lists, forming a chain of
 * versions. Each version element becomes a Version carrying its code entries and its db and docs
 * text. When a version element closes, its archive is fetched from updateURL into baseDir/versions
 * only if its versionStart equals the current version, and it is kept only if its MD5 matches.
 * Each kept version moves the current version to its versionStop. setVariables must be called
 * before parsing, and getVersions is read afterwards.
 */
package ro.ixsanix.update;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.update.files.FileHandler;

public class VersionHandler extends DefaultHandler {
    /**
     * Kept versions in document order; each one starts where the one before it stopped.
     */
    private List versions = new ArrayList();
    //this is the text inside tags
    private String text;

    /**
     * Version being built; code, db and docs elements attach to it, so they are expected inside a
     * version element.
     */
    private Version parsedVersion;

    private Code parsedCode;

    /**
     * Version the next kept entry must start from.
     */
    private String currentVersion;
    //the directory from where the update will be made
    private String baseDir;
    //the url from where it will take the resources
    private String updateURL;

    public List getVersions() {
        return versions;
    }

    /**
     * The archive name is appended to update with no separator added.
     */
    public void setVariables(String current, String base, String update) {
        currentVersion = current;
        baseDir = base;
        updateURL = update;
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        //at the start of the element, reset the actual text
        text = "";
        //if this is a version tag
        if (qName.equalsIgnoreCase("version")) {
            parsedVersion = new Version();
            //parse the atr.
            parsedVersion.setVersionStart(atts.getValue("versionStart"));
            parsedVersion.setVersionStop(atts.getValue("versionStop"));
            parsedVersion.setMd5(atts.getValue("md5"));
            parsedVersion.setArchive(atts.getValue("archive"));
            // A missing or non-numeric stability attribute throws NumberFormatException and ends
            // the parse.
            int stability = Integer.parseInt(atts.getValue("stability"));
            parsedVersion.setStability(stability);
        }
        //if this is a code tag
        if (qName.equalsIgnoreCase("code")) {
            parsedCode = new Code();
            //parse the atr.
            parsedCode.setPath(atts.getValue("path"));
            parsedCode.setToAdd(atts.getValue("toAdd"));
            parsedCode.setToRemove(atts.getValue("toRemove"));
            parsedVersion.addCode(parsedCode);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        //appens all the characters
        if (text != null) {
            // SAX may deliver one element's text in several chunks, so they are joined; each start
            // tag resets text.
            String chars = new String(ch, start, length);
            text = text + chars;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        //at the end of element, if it is version, it will be added to the list
        if (qName.equalsIgnoreCase("version")) {
            //if it's not the version that we have, don't try to download the file
            if (! currentVersion.equals(parsedVersion.getVersionStart())) {
                return;
            }
            String url = updateURL + parsedVersion.getArchive();
            String file = baseDir + File.separator + "versions" + File.separator + parsedVersion.getArchive();
            try {
                // Canonical paths resolve ".." and links, so an archive name that lands outside
                // the versions directory stops here before any download.
                if (! isInside(new File(baseDir + File.separator + "versions"), new File(file))) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            //download the file
            if (! FileHandler.downloadURL(url, baseDir + File.separator + "versions")) {
                return;
            }
            //md5 check
            if (! FileHandler.md5check(file, parsedVersion.getMd5())) {
                //something is wrong with the file, delete it and return
                try {
                    File f = new File(file);
                    f.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return;
                }
                return;
            }
            currentVersion = parsedVersion.getVersionStop();
            versions.add(parsedVersion);
        }   else if (qName.equalsIgnoreCase("db")) {
            parsedVersion.setDb(text.trim());
        } else if (qName.equalsIgnoreCase("docs")) {
            parsedVersion.setDocs(text.trim());
        }
    }

    public void warning(SAXParseException e) throws SAXException {
        System.err.println("[Warning] " +
                formatLocation(e) + ": " +
                e.getMessage());
    }

    public void error(SAXParseException e) throws SAXException {
        System.err.println("[Error] " +
                formatLocation(e) + ": " +
                e.getMessage());
    }

    public void fatalError(SAXParseException e) throws SAXException {
        System.err.println("[Fatal Error] " +
                formatLocation(e) + ": " +
                e.getMessage());
        // Only fatal errors stop the parse; warnings and errors are just logged.
        throw e;
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps "/a/versions2" from counting as inside "/a/versions".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    private static String formatLocation(SAXParseException e) {
        StringBuffer message = new StringBuffer();
        String systemId = e.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }
            message.append(systemId);
        }
        message.append(':');
        message.append(e.getLineNumber());
        message.append(':');
        message.append(e.getColumnNumber());
        return message.toString();
    }
}
