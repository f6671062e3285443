/*
 * Holds a game role's server, identity, level and creation-time strings, parsed from a JSON string
 * and written back out as a JSONObject. Only seven fields pass through both the constructor and
 * toJson; the guild, gender, VIP, power, action and friends fields keep their defaults unless set
 * directly.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo {
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String roleCreateTime = "";
    public String cpUid = "";
    public String guildName = "无";
    public String guildId = "0";
    public String guildTitleId = "0";
    public String guildTitleName = "无";
    public String gender = "无";
    public String vipLevel = "0";
    public String power = "0";
    public String gameAction = "";
    public String friends = "";

    public RoleInfo(String jsonInfo){
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            // getString throws at the first missing key, so the fields read before it keep their
            // parsed values and the rest keep their defaults; the error is printed, not rethrown.
            serverId = jsonObject.getString("serverId");
            serverName = jsonObject.getString("serverName");
            roleId = jsonObject.getString("roleId");
            roleName = jsonObject.getString("roleName");
            roleLevel = jsonObject.getString("roleLevel");
            roleCreateTime = jsonObject.getString("roleCreateTime");
            cpUid = jsonObject.getString("cpUid");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serverId", serverId);
            jsonObject.put("serverName", serverName);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("roleLevel", roleLevel);
            jsonObject.put("roleCreateTime", roleCreateTime);
            jsonObject.put("cpUid", cpUid);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned even if a put failed, holding whatever keys were added before the failure.
        return jsonObject;
    }
}
