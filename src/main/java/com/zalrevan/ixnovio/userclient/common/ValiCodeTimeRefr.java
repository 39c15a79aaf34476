/*
 * Holds six static int values, one each for login, regist, certification, pay, creat_payment and
 * manager_psw, shared across the process. Each starts at -1. Every setter stores a non-negative
 * argument as given and turns any negative argument into -1, so -1 is the only negative value a
 * getter can return. Setters are synchronized on the class, while getters read without locking.
 */
package com.zalrevan.ixnovio.userclient.common;

public class ValiCodeTimeRefr {
    private static int time_login = -1;
    private static int time_regist = -1;
    private static int time_certification = -1;
    private static int time_pay = -1;
    private static int time_creat_payment = -1;

    private static int time_manager_psw = -1;

    public static int getTimeLogin() {
        return time_login;
    }

    /**
     * Example: setTimeLogin(45) stores 45, setTimeLogin(0) stores 0, and setTimeLogin(-7) stores
     * -1.
     */
    public static synchronized void setTimeLogin(int time_login) {
        if (time_login > -1)
            ValiCodeTimeRefr.time_login = time_login;
        else
            ValiCodeTimeRefr.time_login = -1;
    }

    public static int getTimeRegist() {
        return time_regist;
    }

    public static synchronized void setTimeRegist(int time_regist) {
        if (time_regist > -1)
            ValiCodeTimeRefr.time_regist = time_regist;
        else
            ValiCodeTimeRefr.time_regist = -1;
    }

    public static int getTimeCertification() {
        return time_certification;
    }

    public static synchronized void setTimeCertification(int time_certification) {
        if (time_certification > -1)
            ValiCodeTimeRefr.time_certification = time_certification;
        else
            ValiCodeTimeRefr.time_certification = -1;
    }

    public static int getTimePay() {
        return time_pay;
    }

    public static synchronized void setTimePay(int time_pay) {
        if (time_pay > -1)
            ValiCodeTimeRefr.time_pay = time_pay;
        else
            ValiCodeTimeRefr.time_pay = -1;
    }

    public static int getTimeCreatPayment() {
        return time_creat_payment;
    }

    public static synchronized void setTimeCreatPayment(int time_creat_payment) {
        if (time_creat_payment > -1)
            ValiCodeTimeRefr.time_creat_payment = time_creat_payment;
        else
            ValiCodeTimeRefr.time_creat_payment = -1;
    }

    public static int getTimeManagerPsw() {
        return time_manager_psw;
    }

    public static synchronized void setTimeManagerPsw(int time_manager_psw) {
        if (time_manager_psw > -1)
            ValiCodeTimeRefr.time_manager_psw = time_manager_psw;
        else
            ValiCodeTimeRefr.time_manager_psw = -1;
    }

}
