/*
 * Limits an EditText to a money amount with at most two decimals and checks it against a limit.
 * onTextChanged tidies the text: it cuts extra decimals, puts a 0 before a lone dot, removes
 * digits after a leading zero and resets text that does not parse to "0". Each setText fires the
 * watcher again, so corrections repeat until the text is stable. afterTextChanged compares the
 * amount in hundredths with the limit. If the limit is exceeded, it shows a toast, reports false
 * through AfterMoneyCompare and writes the formatted limit back into the field; otherwise it
 * reports true.
 */
package com.selvovel.common.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.selvovel.common.utils.StringUtil;
import com.selvovel.common.utils.ToastUtils;

public class MoneyTextWatch implements TextWatcher {

    EditText editText;

    String allMoney;

    AfterMoneyCompare afterMoneyCompare;

    /**
     * This is the only way to create a watcher, since the constructor is private.
     */
    public static void bind(EditText editText, String allMoney, AfterMoneyCompare afterMoneyCompare) {
        editText.addTextChangedListener(new MoneyTextWatch(editText, allMoney, afterMoneyCompare));
    }

    private MoneyTextWatch(EditText editText, String allMoney, AfterMoneyCompare afterMoneyCompare) {
        this.editText = editText;
        // A null limit becomes Integer.MAX_VALUE.
        this.allMoney = allMoney == null ? String.valueOf(Integer.MAX_VALUE) : allMoney;
        this.afterMoneyCompare = afterMoneyCompare;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // For "1.234": 5-1-1=3 decimals, more than 2, so the text is cut to "1.23".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                editText.setText(s);
                editText.setSelection(s.length());
                return;
            }
        }
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
            return;
        }

        // "05" becomes "0", while "0.5" is kept because its second character is the dot.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }

        // Text longer than one character that fails to parse is replaced with "0".
        if (s.toString().length() > 1) {
            try {
                Float.parseFloat(s.toString());
            } catch (Exception e) {
                editText.setText("0");
                editText.setSelection(1);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        long targetMoney = 0L;
        String targetStr = s.toString();
        if (targetStr.length() < 1) {
            return;
        }
        try {
            // The amount is converted to hundredths, and the cast drops any remaining fraction; if
            // parsing fails, the amount stays 0.
            targetMoney = (long) (Float.parseFloat(targetStr) * 100f);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        long allCashBigDecimal=0L;
        try {
            // The limit is used without multiplying by 100, so it is in hundredths too: "5000"
            // accepts "50" (5000) and rejects "50.01" (5001). If it fails to parse, the limit
            // becomes Integer.MAX_VALUE.
            allCashBigDecimal = (long) (Float.parseFloat(allMoney));
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            allCashBigDecimal=(long)Integer.MAX_VALUE;
        }
        if (targetMoney > (allCashBigDecimal)) {
            ToastUtils.toast(editText.getContext(), "提现余额已超限",
                    Toast.LENGTH_SHORT);
            setErrorValue(false);

            // Setting the text fires the watcher again, so the rewritten value goes through the
            // same checks.
            editText.setText(StringUtil.formatPrice(allCashBigDecimal, "",
                    2));
            editText.setSelection(editText.getText().toString().length());
            return;
        } else if (targetMoney <= allCashBigDecimal) {
            setErrorValue(true);
        }
    }

    /**
     * A null callback is ignored.
     */
    public void setErrorValue(boolean result) {
        if (afterMoneyCompare != null) {
            afterMoneyCompare.onMoneyCompare(result);
        }
    }

    /**
     * Receives true when the amount is within the limit and false when it exceeds it.
     */
    public interface AfterMoneyCompare {
        void onMoneyCompare(boolean isMoneyPass);
    }



}
