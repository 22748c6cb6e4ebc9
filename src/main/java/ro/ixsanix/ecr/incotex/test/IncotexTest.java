/*
 * Starts an IncotexImpl driver on the device path /dev/ttyS100, then passes it to
 * IncotexTestNoarch.prepareMessages.
 */
package ro.ixsanix.ecr.incotex.test;

import ro.ixsanix.ecr.incotex.IncotexImpl;
import ro.ixsanix.ecr.incotex.noarch.test.IncotexTestNoarch;

public class IncotexTest
{
  public static final void main(String[] args)
  {
    IncotexImpl driver=new IncotexImpl("/dev/ttyS100");
    driver.start();
    IncotexTestNoarch.prepareMessages(driver);
  }
}
