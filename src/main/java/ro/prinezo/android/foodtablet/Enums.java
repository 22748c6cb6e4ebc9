/*
 * Groups four enums used as fixed value sets. Only tip_corp carries data: an integer nr_ordine
 * fixed for each constant.
 */
package ro.prinezo.android.foodtablet;

public class Enums {


    public enum status_comanda {
        Deschis,
        LaPlata,
        Incasat,
        Inchis;

    }

    public enum tip_corp {
        Patrat(1),
        Rotund(0),
        Salon(1),
        Terasa(0),
        Etaj(0);

        /**
         * The field is not final, and several constants share the same values, 1 or 0, so it does
         * not tell the constants apart.
         */
        public Integer nr_ordine;

        tip_corp(Integer nr_ordine) {
            this.nr_ordine = nr_ordine;
        }

        public Integer getNr_ordine() {
            return nr_ordine;
        }
    }

    public enum tipDiscountPromo {
        Procent,
        ValFixa,
        PretFix,
        UnuPlusUnuGratis;
    }

    public enum tipPerioadaPromo {
        Permanent,
        IntreOre,
        IntreZile;
    }
}
