/*
 * Mutable holder of one purchase as the game describes it; every field is a string and starts out
 * null. WyGame.pay hands the object to the channel pay flow. fusionSdkPayInit sends uid, serverId,
 * roleId, subjectId, orderAmount, cpBillNo and extraInfo to the order call, and any null among
 * them goes out as an empty string.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class PaymentInfo {
    /**
     * When null or empty, fusionSdkPayInit uses the uid of the current login instead.
     */
    private String uid;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String subject;
    private String subjectId;
    /**
     * Kept as text; WyGame.pay also copies it into FusionUtil.orderAmount before the channel pay
     * starts.
     */
    private String orderAmount;
    private String cpBillNo;
    private String extraInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
