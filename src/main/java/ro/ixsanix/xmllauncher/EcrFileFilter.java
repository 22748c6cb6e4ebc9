/*
 * Accepts file names that, lowercased, start with the ecr key and end in ".xml", e.g.
 * "ECR_main.XML", for XmlLauncher's optional ecr file.
 */
package ro.ixsanix.xmllauncher;

import java.io.File;
import java.io.FilenameFilter;

final class EcrFileFilter implements FilenameFilter {

    EcrFileFilter() {
    }

    @Override
    public boolean accept(File file, String fileName) {
        String lowerCaseFileName = fileName.toLowerCase();
        if (lowerCaseFileName.startsWith(XmlProperties.ECR_KEY) && lowerCaseFileName.endsWith(".xml")) {
            return true;
        }
        return false;
    }

}
