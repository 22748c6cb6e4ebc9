package ro.ixsanix.restaurant.modules.livrariordersimport;

/**
 * The list of delivery orders read from an import file (JSON, through Gson); the test in Module
 * only reads it and prints it.
 */
public class OrderList {
}
