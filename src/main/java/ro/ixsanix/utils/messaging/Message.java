/*
 * Holds one message row with its text, channel and numeric id; two messages count as equal when
 * their text and channel match.
 */
package ro.ixsanix.utils.messaging;

public class Message {

    private String text;
    private String channel;
    private int id;

    /**
     * Ids are not compared, so two rows with the same channel and text are equal. This object's
     * channel and text must be non-null because their equals methods are called directly.
     */
    public boolean equals( Object obj ) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        Message message = (Message) obj;
        if (!( channel.equals( message.channel) ) )
            return false;

        if (!( text.equals( message.text ) ) )
            return false;

        return true;
    }

    /**
     * Hashes text, then channel with a multiplier of 31, the same fields equals uses, so equal
     * messages share a hash.
     */
    public int hashCode () {
        int result;
        result = text.hashCode();
        result = 31 * result + channel.hashCode();
        return result;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
