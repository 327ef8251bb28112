package com.tortetec.entity;

import java.util.List;

/**
 * The answer envelope of the shop server: result (1 = success), msg (text for the user), list
 * (the data; a single object comes as a one-element list). The registration answer also carries
 * message. Screens subclass it to fix T for Gson.
 */
public class ResultVo<T> {

    /**
     * Defaults to 0 when absent, so a missing result never reads as success (1).
     */
    private int result;
    private String msg;
    private String message;
    /**
     * May be null or empty; check the size before reading a single object at index 0.
     */
    private List<T> list;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
