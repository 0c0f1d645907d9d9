/*
 * Holds one named item with a numeric id, the kind of entry ProjectAndTypeSpinnerAdapter lists by
 * name, together with the nested ResponseEntity and DATAEntity types that carry such items in a
 * result.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

/**
 * 驾校专业、类型
 */
public class ProjectTypeEntity {

    private String name;
    private long id;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Result envelope: SUCCESS flags the outcome, DESC carries its text, and DATA holds the item
     * lists.
     */
    public static final class ResponseEntity {

        private DATAEntity DATA;
        private boolean SUCCESS;
        private String DESC;

        public boolean isSUCCESS() {
            return SUCCESS;
        }

        public void setSUCCESS(boolean SUCCESS) {
            this.SUCCESS = SUCCESS;
        }

        public DATAEntity getDATA() {
            return DATA;
        }

        public void setDATA(DATAEntity DATA) {
            this.DATA = DATA;
        }

        public String getDESC() {
            return DESC;
        }

        public void setDESC(String DESC) {
            this.DESC = DESC;
        }

    }

    /**
     * Holds two lists of the same item type, course and type, so either can be handed to
     * ProjectAndTypeSpinnerAdapter as its data list.
     */
    public static final class DATAEntity {
        private List<ProjectTypeEntity> course;
        private List<ProjectTypeEntity> type;

        public List<ProjectTypeEntity> getCourse() {
            return course;
        }

        public void setCourse(List<ProjectTypeEntity> course) {
            this.course = course;
        }

        public List<ProjectTypeEntity> getType() {
            return type;
        }

        public void setType(List<ProjectTypeEntity> type) {
            this.type = type;
        }

    }
}
