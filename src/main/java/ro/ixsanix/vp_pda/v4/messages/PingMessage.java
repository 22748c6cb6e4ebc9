package ro.ixsanix.vp_pda.v4.messages;

/**
 * Carries no data; its type alone is the request.
 */
public class PingMessage extends AbstractMessage {
}
