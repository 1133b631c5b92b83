package com.velnorel.lemon.bean;

import java.io.Serializable;

/**
 * Reply of helper.json: the help centre page. It is handed on in intents, so it is Serializable.
 */
public class HelpCenterBean implements Serializable {

    private boolean sign;
    private String msg;
    private HelpBean help;

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HelpBean getHelp() {
        return help;
    }

    public void setHelp(HelpBean help) {
        this.help = help;
    }

    public static class HelpBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
