package com.zalrevan.ixnovio.userclient.data;

/**
 * A drug of a chronic-disease prescription record: line total price (fen) and quantity. It is the
 * listed PrescriptionDrug (name, spec, price ...) with the drug id and quantity the order needs.
 */
public class DrugInfo2 extends PrescriptionDrug {
    private static final long serialVersionUID = 1L;
    public int drugId;
    public String quantity;
}
