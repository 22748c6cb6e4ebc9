package ro.ixsanix.vp_pda.v4.messages;

import java.io.Serializable;

/**
 * Base of the messages exchanged with the PDA over object streams; carries the sequence number.
 */
public abstract class AbstractMessage implements Serializable {
  private int seqNo;

  public int getSeqNo() {
    return seqNo;
  }
}
