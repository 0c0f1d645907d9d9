/*
 * Gson-parsed reply of ApiService.getUserInfo, the user/info call made with a token: the user's
 * uid, name, headimg and share_url, all kept as strings.
 */
package com.welvatro.a7ka.entity.remote;

public class UserInfoEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String name;
        private String headimg;
        private String share_url;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
