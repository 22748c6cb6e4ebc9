/*
 * Holds the section list, location list and port, and starts a ConnectionAcceptor thread named
 * "Pda4ServerThread" as soon as it is constructed.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.util.Vector;

public class Pda4Server
{
   private Vector sections;
   private Vector locations;
   int port;
   public Pda4Server(Vector sections, Vector locations, int port)
   {
      this.sections=sections;
      this.locations=locations;
      this.port=port;
      // All fields are assigned before start(), so the new thread sees them already set.
      Thread t = new ConnectionAcceptor(this);
      t.setName("Pda4ServerThread");
      t.start();
   }   
}
