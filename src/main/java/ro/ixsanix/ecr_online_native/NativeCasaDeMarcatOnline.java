/*
 * Lets an implementation receive the transfers interface it should use.
 */
package ro.ixsanix.ecr_online_native;

import ro.ixsanix.ecr_online_native.database.TransfersInterface;

public interface NativeCasaDeMarcatOnline
{
	void setTransfersInterface(TransfersInterface transfersInterface);
}
