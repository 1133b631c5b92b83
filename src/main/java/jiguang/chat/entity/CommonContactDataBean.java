package jiguang.chat.entity;

/**
 * 通用联系人数据: one row of the contact browsers and pickers, either a department (class, grade,
 * course) or a person.
 */
public class CommonContactDataBean {

    public static class DataBean {
        private String id;
        private String name;
        /** Members of a department row (a person row: how many people it stands for). */
        private int count;
        private String headIcon;
        private boolean isDepartment;
        /** The course a teacher teaches. */
        private String subName;
        /** The student a guardian is guardian of. */
        private String stuName;
        private String role;
        private boolean isSeclect;
        /** The person's role type: Teacher, Executive, Student, Guardian. */
        public String type;
        /** People picked under a department row. */
        public int selectedCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public boolean isDepartment() {
            return isDepartment;
        }

        public void setDepartment(boolean department) {
            isDepartment = department;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public boolean isSeclect() {
            return isSeclect;
        }

        public void setSeclect(boolean seclect) {
            isSeclect = seclect;
        }
    }
}
