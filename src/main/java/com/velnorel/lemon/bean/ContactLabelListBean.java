package com.velnorel.lemon.bean;

import java.util.List;

/**
 * The user's contact labels, each with its member count.
 */
public class ContactLabelListBean extends BasicInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String labelName;
        private int num;
        /** Members of this label picked in the contact picker. */
        public int selectedNum;

        /** One more picked member, or one fewer when selected is false. */
        public void countSeletedNum(boolean selected) {
            selectedNum += selected ? 1 : -1;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
