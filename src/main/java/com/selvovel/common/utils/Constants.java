/*
 * Holds shared string constants whose values serve as lookup keys.
 */
package com.selvovel.common.utils;

public class Constants {
    public static final String SpKeyBankUserName = "BalanceWithDrawActivity_SpKeyBankName";
    public static final String SpKeyBankNo = "BalanceWithDrawActivity_SpKeyBankNo";
    public static final String SpKeyBankName = "BalanceWithDrawActivity_SpKeyBankName2";
    public static final String SpTickName = "BalanceWithDrawActivity_SpTickName";
    /**
     * Has the same value as SpKeyBankNo, so both names address one stored entry.
     */
    public static final String SpTickNo = "BalanceWithDrawActivity_SpKeyBankNo";
    public static final String SpTickType = "BalanceWithDrawActivity_SpTickType";

    /************************** userLoadActivity **************************/
    public static final String SpAccount = "UserLoadActivity_SpAccount";
}
