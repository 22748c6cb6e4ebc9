package ro.ixsanix.clienti;

/**
 * Rates contact data; a higher value means more severe.
 */
public interface DateContactWarningInterface
{
    /**
     * The order OK < WARNING < CRITICAL lets callers compare levels numerically.
     */
    public static final int WARNING = 1;
    public static final int CRITICAL = 2;
    public static final int OK = 0;
    /**
     * @return CRITICAL or WARNING or OK
     */
    public int getAlertLevel(Object entry);
}
