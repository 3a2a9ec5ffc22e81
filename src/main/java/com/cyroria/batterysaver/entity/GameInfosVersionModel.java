package com.cyroria.batterysaver.entity;

/**
 * The update and promotion answer of the app's server, as MainActivity parses it.
 */
public class GameInfosVersionModel {

    /** Where the new version is downloaded. */
    private String UpdatePath;
    /** Promotion: title, message, picture, link and the app's url scheme. */
    private String NtTitle;
    private String NtMsg;
    private String PicPath;
    /**
     * Following the comment above, NtPath is the promotion's link and NtId is the app's url
     * scheme.
     */
    private String NtPath;
    private String NtId;

    /**
     * Every field stays null until its setter is called, so an answer without a field leaves it
     * null.
     */
    public String getUpdatePath() {
        return UpdatePath;
    }

    public void setUpdatePath(String updatePath) {
        UpdatePath = updatePath;
    }

    public String getNtTitle() {
        return NtTitle;
    }

    public void setNtTitle(String ntTitle) {
        NtTitle = ntTitle;
    }

    public String getNtMsg() {
        return NtMsg;
    }

    public void setNtMsg(String ntMsg) {
        NtMsg = ntMsg;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public String getNtPath() {
        return NtPath;
    }

    public void setNtPath(String ntPath) {
        NtPath = ntPath;
    }

    public String getNtId() {
        return NtId;
    }

    public void setNtId(String ntId) {
        NtId = ntId;
    }
}
