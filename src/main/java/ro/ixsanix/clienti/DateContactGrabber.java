/*
 * Extracts one contact-data string from a given Client object.
 */
package ro.ixsanix.clienti;

import ro.ixsanix.utils.Client;

public interface DateContactGrabber
{
    public String getDataContact(Client clientObject);
}
