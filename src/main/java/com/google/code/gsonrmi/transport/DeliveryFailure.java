package com.google.code.gsonrmi.transport;

/**
 * Notification that the given message probably wasn't delivered to its destination.
 */
public class DeliveryFailure
{
    /**
     * Set once at construction; the failed message is exposed as is for the receiver to inspect or
     * resend.
     */
    public final Message message;

    public DeliveryFailure(Message m) {
        message = m;
    }
}
