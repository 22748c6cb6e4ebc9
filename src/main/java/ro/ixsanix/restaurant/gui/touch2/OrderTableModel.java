package ro.ixsanix.restaurant.gui.touch2;

import java.text.MessageFormat;

import ro.ixsanix.restaurant.VpConfig;

/**
 * Order table whose column formats come from the order settings in VpConfig.
 */
public class OrderTableModel extends ComandaTableModel
{
    // @Override (the built ComandaTableModel has no HTML format hooks)
    public MessageFormat getProductLineHtml()
    {
        return (VpConfig.getInstance().orderProductLineHtml);
    }

    // @Override (the built ComandaTableModel has no HTML format hooks)
    public MessageFormat getQtyHtml()
    {
        return (VpConfig.getInstance().orderQtyHtml);
    }

    // @Override (the built ComandaTableModel has no HTML format hooks)
    public MessageFormat getValueHtml()
    {
        return (VpConfig.getInstance().orderValueHtml);
    }

}
