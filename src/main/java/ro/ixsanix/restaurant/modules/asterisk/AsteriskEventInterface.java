/*
 * Callback contract for call pickup and hangup events, each given a caller number and a channel.
 */
package ro.ixsanix.restaurant.modules.asterisk;

public interface AsteriskEventInterface {

    void pickup(String calleridnum, String channel);

    void hangup(String calleridnum, String channel);
}
