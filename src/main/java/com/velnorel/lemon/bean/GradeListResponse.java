package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/getGradeList (grades of a school: gradeId, gradeName, sectionId, sectionName) and
 * of phone/getSubjectsBySchoolId (subjects of a school: subjectId, subjectName).
 */
public class GradeListResponse extends BaseResponse {

    public List<DataBean> data;

    public class DataBean {
        public String gradeId;
        public String gradeName;
        public String sectionId;
        public String sectionName;
        public String subjectId;
        public String subjectName;
        /** Picked on screen; never sent by the server. */
        public boolean isSelected;
    }
}
