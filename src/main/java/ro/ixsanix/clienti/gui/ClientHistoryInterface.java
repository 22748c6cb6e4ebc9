/*
 * Supplies a client's history: total incasari from a start date, plus comment beans and sales
 * beans, each returned as a Vector.
 */
package ro.ixsanix.clienti.gui;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.utils.Client;

public interface ClientHistoryInterface
{

    public double getTotalIncasari(Client clientObject, Date dataStart);

    public Vector<ClientHistoryCommentBean> getComments(Client clientObject);

    public Vector<ClientHistorySalesBean> getSales(Client clientObject);

}
