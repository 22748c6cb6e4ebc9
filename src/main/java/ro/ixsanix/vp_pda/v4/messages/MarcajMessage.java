package ro.ixsanix.vp_pda.v4.messages;

import ro.ixsanix.vp_pda.v4.BonMarcaj;

public class MarcajMessage extends AbstractMessage {
  private BonMarcaj bonMarcaj;

  /**
   * A null bonMarcaj makes toString throw NullPointerException.
   */
  public MarcajMessage(BonMarcaj bonMarcaj) {
    this.bonMarcaj = bonMarcaj;
  }

  public BonMarcaj getBonMarcaj() {
    return bonMarcaj;
  }

  public String toString() {
    // getSeqNo comes from the base class.
    return "SeqNo: " + this.getSeqNo() + " Marcaj : \n" + bonMarcaj.toString();
  }
}
