package ro.ixsanix.vp_pda.v4.messages;

/**
 * Carries no data; its type alone answers a ping.
 */
public class PingReply extends AbstractMessage {
}
