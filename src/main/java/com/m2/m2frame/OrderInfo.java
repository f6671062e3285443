/*
 * Holds one purchase order parsed from a JSON string and turns it back into JSON with the payment
 * outcome added. The constructor reads the order fields. The setters record the receipt, result,
 * pay type and code after payment, and toJson emits them together with the order's identifying
 * fields.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    public String iapId = "";
    public String orderId = "";
    public String productId = "";
    public String productName = "";
    public String productDes = "";
    public String orderAmount = "";
    public String serverId = "";
    public String serverName = "";
    public String userId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String vipLevel = "";
    public String extendInfo = "";
    public String receipt = "";
    /**
     * Default payment type, kept unless the input JSON or setPayType overrides it.
     */
    public String payType = "google";
    /**
     * "-1" stays as the result until setResult is called.
     */
    public String result = "-1";
    public String code = "";

    /**
     * Fields are read in order, and getString throws on the first missing key, so all later fields
     * keep their defaults. For example, a missing "serverName" leaves serverName, roleName,
     * roleLevel, vipLevel and payType at their defaults, while iapId through orderAmount are
     * already set.
     */
    public OrderInfo(String object){
        try {
            JSONObject jsonObject = new JSONObject(object);
            iapId = jsonObject.getString("iapId");
            orderId = jsonObject.getString("orderId");
            productId = jsonObject.getString("productId");
            serverId = jsonObject.getString("serverId");
            userId = jsonObject.getString("userId");
            extendInfo = jsonObject.getString("extendInfo");
            productName = jsonObject.getString("productName");
            productDes = jsonObject.getString("productDes");
            orderAmount = jsonObject.getString("orderAmount");

            serverName = jsonObject.getString("serverName");
            roleName = jsonObject.getString("roleName");
            roleLevel = jsonObject.getString("roleLevel");
            vipLevel = jsonObject.getString("vipLevel");

            // payType is the only optional key. Its absence keeps "google".
            if(jsonObject.has("payType")){
                payType = jsonObject.getString("payType");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setReceipt(String val) {
        receipt = val;
    }

    public void setResult(String val) {
        result = val;
    }

    public void setPayType(String val){
        payType = val;
    }

    public void setCode(String val) { code = val; }

    public JSONObject toJson(){

        // Only iapId, orderId, productId, serverId, userId and extendInfo are emitted from the
        // order, plus the four result fields. productName, productDes, orderAmount, serverName,
        // roleName, roleLevel and vipLevel are left out.
        JSONObject allJsonObject = new JSONObject();

        try {
            allJsonObject.put("iapId",iapId);
            allJsonObject.put("orderId",orderId);

            allJsonObject.put("productId",productId);
            allJsonObject.put("serverId",serverId);
            allJsonObject.put("userId",userId);
            allJsonObject.put("extendInfo",extendInfo);

            allJsonObject.put("receipt",receipt);
            allJsonObject.put("payType",payType);
            allJsonObject.put("result",result);
            allJsonObject.put("code",code);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allJsonObject;
    }
}
