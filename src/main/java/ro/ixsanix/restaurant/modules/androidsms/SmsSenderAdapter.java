/*
 * Adapts the SmsSender interface to the AndroidSmsSender singleton: sendSms turns one message and
 * a collection of destinations into SmsBeans and queues each one with addSms.
 */
package ro.ixsanix.restaurant.modules.androidsms;

import java.util.Collection;
import java.util.Iterator;

import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

class SmsSenderAdapter implements SmsSender {
    final Module module;

    SmsSenderAdapter(final Module module) {
        this.module = module;
    }

    public void sendSms(final String message, final Collection destinations) {
        // A new bean for every destination, so each queued entry keeps its own destination.
        for (final Iterator iterator = destinations.iterator(); iterator
            .hasNext();) {
            // Destinations are cast to String, so the collection must hold only strings; an empty
            // collection queues nothing.
            final String destination = (String) iterator.next();
            final SmsBean smsBean = new SmsBean();
            smsBean.setMessage(message);
            smsBean.setDestination(destination);
            AndroidSmsSender.getInstance().addSms(smsBean);
        }
    }
}
