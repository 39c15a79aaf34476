/*
 * Serializable data holder of one prescription: status, age and validity stay text as received,
 * while storeId and deliveryMode are ints.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** A chronic-disease prescription: patient, status and tips, pharmacy, delivery and drugs. */
public class PrescriptionRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    public String status;
    public String tip;
    public String tipMsg;
    public String validity;
    public String disease;
    public String name;
    public String sex;
    public String age;
    public String location;
    public int storeId;
    public int deliveryMode;
    /**
     * Null until set, so callers that iterate it must check for null first.
     */
    public List<DrugInfo2> drugs;
}
