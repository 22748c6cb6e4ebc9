/*
 * load takes a path and may throw IOException. The getters return LicensingBean vectors for
 * applications, modules, client properties and system properties, plus scalar metadata such as the
 * sequence and the checksum.
 */
package ro.prinezo.licensing;

import java.io.IOException;
import java.util.Vector;

import ro.ixsanix.utils.licensing.LicensingBean;

public interface LicensingInterface {

    void load(String path) throws IOException;

    Vector<LicensingBean> getApplications();

    Vector<LicensingBean> getModules();

    Vector<LicensingBean> getClientProperties();

    Vector<LicensingBean> getSystemProperties();

    String getGeneratedAt();

    Integer getMajorVersion();

    String getLicenceFileId();

    String getSequence();

    String getChecksum();
}
