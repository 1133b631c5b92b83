package com.velnorel.lemon.bean;

import java.io.Serializable;

/**
 * Common reply envelope of the phone/* endpoints: sign is the success flag and msg the server's
 * message. Replies that carry more extend it with their payload.
 */
public class BaseResponse implements Serializable {

    public boolean sign;
    public String msg;
}
