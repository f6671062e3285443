package com.m2.m2frame.alipay;

import java.util.Map;

/**
 * The result map of PayTask.payV2: resultStatus ("9000" is a paid order) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // Either value is null when the map lacks it; nothing is checked here.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
