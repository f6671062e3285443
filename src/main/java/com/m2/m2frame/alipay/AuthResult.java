package com.m2.m2frame.alipay;

import java.util.Map;

/**
 * The result map of an Alipay auth: resultStatus, and the result_code field of the result string
 * ("k=v&k=v"). With removeBrackets the quotes around the field's value are stripped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With no result, resultCode stays null.
        if (result == null) {
            return;
        }
        // If several result_code fields appear, the last one wins.
        for (String field : result.split("&")) {
            if (field.startsWith("result_code=")) {
                resultCode = field.substring("result_code=".length());
                // The length check leaves a lone quote as it is, since substring(1, 0) would
                // throw. For example, "200" in quotes becomes 200.
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
