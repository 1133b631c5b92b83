package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Request model of phone/saveMangerClassess: the classes a teacher manages (head teacher). It is
 * filled in over several pages, so it travels in a Bundle.
 */
public class SaveMangerClassesBean implements Serializable {

    public String userId;
    /**
     * 1 when the teacher is a class manager.
     */
    public int isClassManger;
    public String schoolId;
    public String token;
    public String ucId;
    public List<MangerListBean> mangerList;

    public static class MangerListBean implements Serializable {
        public String intoSchoolYear;
        public String mangerClassId;
        public String mangerGradeId;
        public String sectionId;
    }
}
