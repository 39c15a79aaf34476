/*
 * Groups the logged-in user's data into one Serializable object with nested Profile, Account,
 * UserDetail, CardInfo and PayInfo classes. Every nested class also implements Serializable, which
 * Java serialization requires for any non-null, non-transient field it writes; otherwise writing
 * throws NotSerializableException.
 */
package com.zalrevan.ixnovio.userclient.data;

import java.io.Serializable;
import java.util.List;

/** The logged-in user of the newer API: ids, session, profile, account, citizen card and payment. */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int userId;
    public String userName;
    public String mobile;
    /**
     * token, sessionId and sessionToken are separate fields, and nothing here keeps them
     * consistent.
     */
    public String token;
    public String sessionId;
    public String sessionToken;
    public String organId;
    public Profile profile;
    public Account account;
    public UserDetail userDetail;
    public CardInfo cardInfo;
    public PayInfo payInfo;
    public String phone;
    /**
     * regionId and bindType are ints; their meanings are not checked here.
     */
    public int regionId;
    public int bindType;
    /**
     * loginPwdSet and loginPswFlag are text rather than booleans, so checks on them must compare
     * strings.
     */
    public String loginPwdSet;
    public String loginPswFlag;

    /** Personal data and delivery addresses. */
    public static class Profile implements Serializable {
        /**
         * Each nested class has its own serialVersionUID 1L, so each one's serialized form is
         * versioned on its own.
         */
        private static final long serialVersionUID = 1L;
        public int id;
        public int userId;
        public String name;
        public String realName;
        public String mobile;
        public String phone;
        public String headImg;
        public String avatarUrl;
        public int status;
        public int securityQuestionSet;
        /**
         * Both lists hold ConsigneeAddress items; sorting either one with AddrComparator puts the
         * default address (isDefault 1) first.
         */
        public List<ConsigneeAddress> addressList;
        public List<ConsigneeAddress> addresses;
    }

    /** The user's account and its QR code. */
    public static class Account implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public int accountId;
        public int userId;
        public int kind;
        /**
         * Null until the server sends it, so callers must check before loading it.
         */
        public String qrCodeUrl;
    }

    /** Sex, citizen card number and head image. */
    public static class UserDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        public int sex;
        public String smkNo;
        public String headImgUrl;
    }

    /** The bound citizen card. */
    public static class CardInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * All card fields are text as received, including the status and the valid date.
         */
        public String cardNo;
        public String cardType;
        public String cardStatus;
        public String validDate;
        public String phone;
    }

    /** The citizen-card payment account. */
    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Account fields are kept as received strings, with no format check here.
         */
        public String accountNo;
        public String accountName;
        public String accountStatus;
        public String cardNo;
        public String payPassword;
    }
}
