/*
 * Wraps one BonMarcaj order; toString prints the sequence number and then the order's own listing.
 */
package ro.prinezo.android.foodpda.messages;

import ro.prinezo.android.foodpda.beans.BonMarcaj;

public class MarcajMessage extends AbstractMessage {
  private static final long serialVersionUID = 5086566284160696022L;
  private BonMarcaj bonMarcaj;

  public MarcajMessage(BonMarcaj bonMarcaj) {
    this.bonMarcaj = bonMarcaj;
  }

  public BonMarcaj getBonMarcaj() {
    return bonMarcaj;
  }

  public String toString() {
    // A null order makes this throw NullPointerException.
    return "SeqNo: " + this.getSeqNo() + " Marcaj : \n" + bonMarcaj.toString();
  }
}
