/*
 * Accepts file names that, lowercased, start with the section key and end in ".xml"; XmlLauncher
 * demands exactly one match in the launch directory.
 */
package ro.ixsanix.xmllauncher;

import java.io.File;
import java.io.FilenameFilter;

final class SectionFileFilter implements FilenameFilter {

    SectionFileFilter() {
    }

    @Override
    public boolean accept(File file, String fileName) {
        String lowerCaseFileName = fileName.toLowerCase();
        if (lowerCaseFileName.startsWith(XmlProperties.SECTION_KEY) && lowerCaseFileName.endsWith(".xml")) {
            return true;
        }
        return false;
    }
}
