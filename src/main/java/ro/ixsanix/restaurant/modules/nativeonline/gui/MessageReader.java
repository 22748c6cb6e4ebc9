/*
 * Listens for events from NativeOnlineLogic and appends each one as a line to the owner panel's
 * messages area, scrolling to the end.
 */
package ro.ixsanix.restaurant.modules.nativeonline.gui;

import ro.ixsanix.utils.ObjectEventListener;

class MessageReader implements ObjectEventListener
{
    final NativeOnlineMain owner;

    MessageReader(final NativeOnlineMain owner)
    {
        this.owner = owner;
    }

    public void dataChanged(Object data)
    {
        // The event payload is cast directly, so anything other than a String raises
        // ClassCastException.
        String msg =(String)data;
        owner.messages.append(msg+"\n");
        // The text is never empty here because a newline was just appended. length-1 places the
        // caret just before that newline, which scrolls the area to the latest message.
        owner.messages.setCaretPosition(owner.messages.getText().length()-1);
    }
    public String getName()
    {
        return "NativeOnlineMain_messageReader";
    }
}
