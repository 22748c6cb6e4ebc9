/*
 * Accepts file names that, lowercased, start with the module key and end in ".xml", e.g.
 * "Module_sales.XML"; XmlLauncher reads every match.
 */
package ro.ixsanix.xmllauncher;

import java.io.File;
import java.io.FilenameFilter;

final class ModuleFileFilter implements FilenameFilter {

    ModuleFileFilter() {
    }

    @Override
    public boolean accept(File file, String fileName) {
        String lowerCaseFileName = fileName.toLowerCase();
        if (lowerCaseFileName.startsWith(XmlProperties.MODULE_KEY) && lowerCaseFileName.endsWith(".xml")) {
            return true;
        }
        return false;
    }
}
