/*
 * Login reply: data nests the token under session.tokenInfo, with the user's id and name beside it
 * and two bonus strings. To reach the token, code walks through data, session and tokenInfo, and
 * any of them can be null if the reply left it out.
 */
package com.welvatro.a7ka.entity.remote;

public class LoginEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private SessionBean session;
        private UserBean user;
        /**
         * This is the same pair of bonus fields as in BindEntity's data, and both are kept as
         * strings.
         */
        private String is_send_bonus;
        private String bonus_money;

        public SessionBean getSession() {
            return session;
        }

        public UserBean getUser() {
            return user;
        }

        public String getIs_send_bonus() {
            return is_send_bonus;
        }

        public String getBonus_money() {
            return bonus_money;
        }

        public static class SessionBean {
            private TokenInfoBean tokenInfo;

            public TokenInfoBean getTokenInfo() {
                return tokenInfo;
            }

            public static class TokenInfoBean {
                private String token;

                public String getToken() {
                    return token;
                }
            }
        }

        public static class UserBean {
            /**
             * The user id is a string here, as sent; nothing converts it.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
