/*
 * Keeps one shared queue of SmsBean entries in a PersistentList: addSms appends, getFirst hands
 * out the head entry, and smsSent removes a bean once it has gone out.
 */
package ro.ixsanix.restaurant.modules.androidsms;

import ro.ixsanix.utils.PersistentList;

public class AndroidSmsSender {

  private static AndroidSmsSender ins  = null;

  private PersistentList queue = null;

  private AndroidSmsSender() {
    queue = new PersistentList("ANDROID_SMS_SENDER_QUEUE");
  }

  public static synchronized AndroidSmsSender getInstance() {
    if (ins == null)
      ins = new AndroidSmsSender();
    return ins;
  }

  public void addSms(SmsBean bean) {
    queue.addBon(bean);
  }

  public SmsBean getFirst() {
    SmsBean result = null;
    // When the queue is empty, getFirst returns null and getAndBlock is not called.
    if (queue.size() > 0)
      result = (SmsBean) queue.getAndBlock();
    return result;
  }

  public void smsSent(SmsBean bean) {
    queue.remove(bean);
  }

  public int getHowMany() {
    return queue.size();
  }
}
