/*
 * Single shared queue of SmsBean messages kept in a PersistentList named by persistentFile.
 * Producers call addSms; a sender takes getFirst and, after sending, passes the same bean to
 * smsSent to remove it.
 */
package ro.ixsanix.utils.sms;

import ro.ixsanix.utils.PersistentList;

public class AndroidSmsSender
{
    private static AndroidSmsSender instance;
    private static final String persistentFile = "ANDROID_SMS_SENDER_QUEUE";

    private PersistentList queue;

    private AndroidSmsSender()
    {
        queue = new PersistentList(persistentFile);
    }

    public static synchronized AndroidSmsSender getInstance()
    {
        if (instance == null)
        {
            instance = new AndroidSmsSender();
        }
        return instance;
    }

    public void addSms(SmsBean toAdd)
    {
        queue.addBon(toAdd);
    }

    public SmsBean getFirst()
    {
        // An empty queue gives null rather than calling getAndBlock.
        if (queue.size() > 0)
        {
            return (SmsBean) queue.getAndBlock();
        }
        return null;
    }

    public void smsSent(SmsBean sent)
    {
        queue.remove(sent);
    }

    public int getHowMany()
    {
        return queue.size();
    }
}
