/*
 * Builds the request an administrator sends to approve or reject a member binding a tracked
 * wearer. The chosen constructor fills the fields, and encodeArgs turns them into "&<delay
 * id>&<json>", where the JSON varies with the approval flag.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能：</b>管理员批准跟踪设备绑定请求<br>
 * request to approve bind request.
 */

public class AdminApproveBindSetReq extends Packet {
    public static final String CMD = "A_DEVICE";
    private String memberId;
    private boolean approval;
    private int relationShipId;
    private String relationName;
    private String wearerId;

    /**
     * Leaves every field at its default value, so approval is false and the request encodes as a
     * rejection with null ids.
     */
    public AdminApproveBindSetReq() {
        super(CMD);
    }

    /**
     * Sets no relationship, so an approval built this way encodes relationShip as 0.
     */
    public AdminApproveBindSetReq(String memberId, boolean approval, String wearerId) {
        super(CMD);
        this.memberId = memberId;
        this.approval = approval;
        this.wearerId = wearerId;
    }

    public AdminApproveBindSetReq(String memberId, boolean approval, int relationShipId, String relationName, String wearerId) {
        super(CMD);
        this.memberId = memberId;
        this.approval = approval;
        this.relationName = relationName;
        this.relationShipId = relationShipId;
        this.wearerId = wearerId;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject o = new JSONObject();
        try {
            // An approval carries eight keys, including relationship data. A rejection carries
            // only memberId, approval and wearerId.
            if (approval) {

                o.put("memberId", memberId);
                o.put("approval", approval);
                o.put("relationShip", relationShipId);
                // The picture field reuses the relationship id rather than a separate value.
                o.put("relationShipPic", relationShipId);
                // With a null relationName, JSONObject.put drops the key instead of writing null.
                o.put("relationShipName", relationName);
                o.put("familyMobile", "");
                o.put("avatarFn", "");
                o.put("wearerId", wearerId);
            } else {
                o.put("memberId", memberId);
                o.put("approval", approval);
                o.put("wearerId", wearerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, memberId "m1", a rejection and wearerId "w1" give "&<id>&{...}", with those
        // three keys in the JSON part.
        return String.format("&%s&%s", Utils.getDelayTimeId(), o.toString());
    }
}
