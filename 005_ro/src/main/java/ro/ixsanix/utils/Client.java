/*
 * Holds a client's contact data (city, phones, fax, email, web page, country id, update time,
 * status) plus a list of address lines, and builds display strings from them. Address lines are
 * split from a '|'-delimited string on input and joined back with '|' by default, so setAddress1
 * and getAddress1 use the same delimiter. The phone and contact formatters include only fields
 * that Validators.correctString accepts. Equality depends on id alone, and the class is abstract,
 * so concrete subclasses supply the rest, including compareTo.
 */
package ro.ixsanix.utils;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.gui.Validators;

public abstract class Client implements Comparable, ExportedByXml {

    protected int id;
    protected int status;

    protected String city;
    protected String telefonFix;
    protected String fax;
    protected String telefonMobil;
    protected String email;
    protected String paginaWeb;

    private int idCountry;
    private Timestamp lastUpdated;


    protected Vector adrese = new Vector(); // mai multe adrese ca se poate intampla...

    /**
     * Status is not a parameter and keeps its default of 0.
     */
    protected Client(int id, String city, String address,
                     int idCountry,
                     String contactTel,
                     String fax,
                     String mobileTel,
                     String email,
                     String website, Timestamp lastUpdated) {
        this.id = id;
        this.city = city;
        // Replaces the empty default list with the pieces of the '|'-delimited address.
        this.adrese = Utils.splitString(address, '|');
        this.idCountry = idCountry;
        this.telefonFix = contactTel;
        this.fax = fax;
        this.telefonMobil = mobileTel;
        this.email = email;
        this.paginaWeb = website;
        this.lastUpdated = lastUpdated;
    }

    /**
     * Leaves id and status at 0, the strings null and the address list empty until setters fill
     * them.
     */
    public Client() {

    }

    public Timestamp getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Prefixes fix with "F:" and mobile with "M:", and puts the separator only between the two, so
     * "123", "456" and "/" give "F:123/M:456", and a lone mobile gives "M:456" with no separator.
     */
    public String getTelefoane(String separator) {
        StringBuffer sb = new StringBuffer();
        if (Validators.correctString(telefonFix)) {
            sb.append("F:" + telefonFix);
        }

        if (Validators.correctString(telefonMobil)) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append("M:" + telefonMobil);
        }

        return sb.toString();
    }

    /**
     * Same joining rule as getTelefoane but without prefixes, so "123", "456" and "/" give
     * "123/456".
     */
    public String getTelefoaneShort(String separator) {
        StringBuffer sb = new StringBuffer();
        if (Validators.correctString(telefonFix)) {
            sb.append(telefonFix);
        }

        if (Validators.correctString(telefonMobil)) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(telefonMobil);
        }

        return sb.toString();
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIdCountry() {

        return idCountry;
    }

    public void setIdCountry(int country) {
        this.idCountry = country;
    }

    public String getAddress1() {
        return getAddressAsString();
    }

    /**
     * A null argument keeps the current address list instead of clearing it.
     */
    public void setAddress1(String sAddress) {
        if (sAddress != null) {
            adrese = Utils.splitString(sAddress, '|');
        }
    }

    /**
     * Returns the field itself, so changes made by the caller change this client's addresses.
     */
    public Vector getAdrese() {
        return adrese;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Two clients are equal whenever their ids match, even if every other field differs.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Client)) {
            return false;
        }
        Client c = (Client) o;

        if (c.id == this.id) {
            return true;
        }

        return false;
    }


    public String getEmail() {
        return email;
    }

    public String getTelefonFix() {
        return telefonFix;
    }

    public void setTelefonFix(String tf) {
        this.telefonFix = tf;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPaginaWeb() {
        return paginaWeb;
    }

    public void setPaginaWeb(String pw) {
        this.paginaWeb = pw;
    }

    public String getTelefonMobil() {
        return telefonMobil;
    }

    public void setTelefonMobil(String tm) {
        this.telefonMobil = tm;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The separator is written before each included part, so any non-empty result starts with it:
     * ", " with only fix "1" gives ", Fix: 1".
     */
    public String getDateContact(String separator) {
        StringBuffer x = new StringBuffer();

        if (Validators.correctString(telefonFix)) {
            x.append(separator);
            x.append("Fix: " + telefonFix);
        }
        if (Validators.correctString(telefonMobil)) {
            x.append(separator);
            x.append("Mobil: " + telefonMobil);
        }
        if (Validators.correctString(fax)) {
            x.append(separator);
            x.append("Fax: " + fax);
        }
        if (Validators.correctString(email)) {
            x.append(separator);
            x.append("Email: " + email);
        }
        if (Validators.correctString(paginaWeb)) {
            x.append(separator);
            x.append("Web: " + paginaWeb);
        }


        // The address is added whenever the list has entries, with the city after a comma and no
        // validity check on either.
        if (adrese.size() > 0) {
            x.append(separator);
            x.append("Adresa: " + getAddressAsString() + "," + city);
        }


        return x.toString();
    }

    public String getAddressAsString() {
        return getAddressAsString('|');
    }

    /**
     * Appends the separator after every line, then drops the last character, so "A" and "B" give
     * "A|B|" and then "A|B"; an empty list gives "".
     */
    public String getAddressAsString(char separator) {
        String address = "";
        Iterator y = adrese.iterator();
        while (y.hasNext()) {
            String s = (String) y.next();
            address += s + separator;
        }
        if (address.length() > 1) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

    public String getProblems() {
        return "";
    }


}
