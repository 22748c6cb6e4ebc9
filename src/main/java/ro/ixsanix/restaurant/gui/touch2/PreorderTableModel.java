package ro.ixsanix.restaurant.gui.touch2;

import java.text.MessageFormat;

import ro.ixsanix.restaurant.VpConfig;

/**
 * Preorder table whose column formats come from the preorder settings in VpConfig.
 */
public class PreorderTableModel extends ComandaTableModel
{
    // @Override (the built ComandaTableModel has no HTML format hooks)
    public MessageFormat getProductLineHtml()
    {
        return (VpConfig.getInstance().preorderProductLineHtml);
    }

    // @Override (the built ComandaTableModel has no HTML format hooks)
    public MessageFormat getQtyHtml()
    {
        return (VpConfig.getInstance().preorderQtyHtml);
    }

    // @Override (the built ComandaTableModel has no HTML format hooks)
    public MessageFormat getValueHtml()
    {
        return (VpConfig.getInstance().preorderValueHtml);
    }
}
