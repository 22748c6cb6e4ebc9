package ro.ixsanix.vp_pda.v4.messages;

/**
 * Carries no data; its type alone asks for the tables.
 */
public class RefreshTableMessage extends AbstractMessage {

  public String toString() {
    return "RefreshTableMessage";
  }
}
