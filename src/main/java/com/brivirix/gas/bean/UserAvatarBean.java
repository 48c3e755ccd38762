package com.brivirix.gas.bean;

/** The answer of the avatar upload (SettingService.uploadUserAvatar): the stored picture's path. */
public class UserAvatarBean {
    private int code;
    private String content;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
