package ro.prinezo.licensing;

import java.util.Date;
import java.util.Vector;

public interface LicenseBeanInterface {

    String getBrand();
    String getSocietate();
    String getCui();

    /**
     * Current computer's name
     *
     * @return String
     */
    String getPCName();

    /**
     * Current computer's database id
     *
     * @return String
     */
    String getDBId();

    /**
     * Client name
     *
     * @return String
     */
    String getClientName();

    /**
     * Current computer's hdd id
     *
     * @return String
     */
    String getHDDId();

    int getCurrentSequence();

    String getMajorVersion();

    String getEmailAddress();

    String getMobileNumber();

    String getChosenApp();
    /**
     * A list of selected modules (their names)
     * @return
     */
    Vector<String> getChosenModules();

    Date getExpireDate();
}
