package ro.ixsanix.vp_pda.v4.messages;

/**
 * Carries no data; its type alone is the reply.
 */
public class NotificationsAcknoledgedReply extends AbstractMessage {
}
