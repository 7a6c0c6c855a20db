package com.ly.clear.woodpecker.bean;

/**
 * The user as the app server describes it: a guest for the device until signed in.
 * isVip: 0 none, 3 permanent, other values a membership with an end time.
 */
public class TokenBean {
    private String token;
    private String uuid;
    private String jiguangId;
    private String phone;
    private String id;
    private String nickname;
    private String headPicture;
    private int loginStatus;
    private int isVip;
    private String vipEndTime;
    private String claimVipTime;
    private Long firstOpenVipTimeStamp;

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getJiguangId() {
        return jiguangId;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int isVip() {
        return isVip;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getClaimVipTime() {
        return claimVipTime;
    }

    public Long getFirstOpenVipTimeStamp() {
        return firstOpenVipTimeStamp;
    }
}
