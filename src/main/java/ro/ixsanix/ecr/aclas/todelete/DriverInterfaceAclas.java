/*
 * Serial driver base plus a retry limit of 2, a counter and a last Bon.
 */
package ro.ixsanix.ecr.aclas.todelete;

import ro.ixsanix.ecr.SerialDriverInterfaceImpl;
import ro.ixsanix.ecr.aclas.noarch.Bon;

class DriverInterfaceAclas extends SerialDriverInterfaceImpl{
    final int maxretryes = 2;
    int retyes;
    Bon last;
}
