/*
 * Mutable bean pairing an order id and client id with a client name, a date kept as text, and
 * float total and discount amounts; every field is set and read through plain accessors with no
 * checks.
 */
package ro.ixsanix.restaurant;

public class IncasareClientView {
        private int idOrder;
        private int idClient;
        private String client;
        /**
         * Held as a String rather than a date type, so no format is enforced here.
         */
        private String data;
        private float total;
        /**
         * Stored apart from total; nothing in this class applies it to total.
         */
        private float discount;

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public int getIdClient() {
            return idClient;
        }

        public void setIdClient(int idClient) {
            this.idClient = idClient;
        }

        public int getIdOrder() {
            return idOrder;
        }

        public void setIdOrder(int idOrder) {
            this.idOrder = idOrder;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }
