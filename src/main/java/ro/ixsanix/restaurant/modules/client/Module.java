package ro.ixsanix.restaurant.modules.client;

/**
 * Adds nothing to ro.ixsanix.client.Module; only the package differs.
 */
public class Module extends ro.ixsanix.client.Module{
}
