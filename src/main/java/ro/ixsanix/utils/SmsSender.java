/*
 * Contract for sending one text message given a raw Collection of items.
 */
package ro.ixsanix.utils;

import java.util.Collection;

public interface SmsSender {

    public void sendSms(String textToSend, Collection items);
    
    
}
