/*
 * Category reply: data holds the category list that ClazzGridRcAdapter shows, plus icons shaped
 * like home banners. Each category has an id, a name, a thumbnail and a checked flag that code can
 * change.
 */
package com.welvatro.a7ka.entity.remote;

import java.util.List;

public class CategorysEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CategoryBean> category;
        private List<IcoBean> ico;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public List<IcoBean> getIco() {
            return ico;
        }

        /**
         * ClazzGridRcAdapter casts its items to this type and reads thumb, name and id from it.
         */
        public static class CategoryBean {
            private String id;
            private String name;
            private String thumb;
            /**
             * checked parses as false unless the JSON sends it, and setChecked changes it later,
             * so a screen can mark a selection on the parsed list.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /** A category banner has the same fields as a home banner. */
        public static class IcoBean extends HomeEntity.DataBean.BannerBean {
        }
    }
}
