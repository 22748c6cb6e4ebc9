/*
 * Orders Product objects by name, ignoring case. Both arguments must be Products with non-null
 * names, or the cast or compareToIgnoreCase throws.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Product;

class ProductNameComparator implements Comparator
    {
        final AnalizeReport report;

        ProductNameComparator( AnalizeReport frame )
        {
            report = frame;
        }

        public int compare( Object o1, Object o2 )
        {
            Product p1 = ( Product )o1;
            Product p2 = ( Product )o2;

            return p1.getName().compareToIgnoreCase( p2.getName() );
        }
    }
