package jiguang.chat.entity;

/**
 * Whether the user is a class master (phone/imclassgroup/getClssMaster): isMaster 1 = yes, and
 * isCreatCg 1 = has made a class group.
 */
public class CheckUserIdBean {
    public boolean sign;
    public String msg;
    public int isMaster;
    public int isCreatCg;
}
