/*
 * Common top of every server reply; each reply class extends it and adds its own data field. Gson
 * fills these setter-less fields by reflection, status with the result code and error text and
 * paginated with total and more.
 */
package com.welvatro.a7ka.entity.remote;

/**
 * Reply envelope: status says whether the call succeeded (succeed 1), paginated describes a page.
 */
public class BaseEntity {

    /**
     * Either object stays null when the reply leaves it out, so callers check it before reading.
     */
    private StatusBean status;
    private PaginatedBean paginated;

    public StatusBean getStatus() {
        return status;
    }

    public PaginatedBean getPaginated() {
        return paginated;
    }

    public static class StatusBean {
        /**
         * An absent succeed reads as 0, which is not the success value 1.
         */
        private int succeed;
        private int error_code;
        private String error_desc;

        public int getSucceed() {
            return succeed;
        }

        public int getError_code() {
            return error_code;
        }

        public String getError_desc() {
            return error_desc;
        }
    }

    public static class PaginatedBean {
        private int total;
        private int more;

        public int getTotal() {
            return total;
        }

        public int getMore() {
            return more;
        }
    }
}
