/*
 * Models a two-level comment thread: the outer list holds comments, and each comment carries its
 * author, its text, one reply and a list of further reply entries. All members are plain getters
 * and setters with no checks. Any list stays null until set, so callers must test it before
 * iterating.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing a good's comments, each with the replies added to it.
 */
public class GoodsCommentBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String user_name;
        private String content;
        /**
         * A single reply text stored on the comment itself, separate from the entries in
         * add_content.
         */
        private String reply_content;
        private List<AddContentBean> add_content;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply_content() {
            return reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public List<AddContentBean> getAdd_content() {
            return add_content;
        }

        public void setAdd_content(List<AddContentBean> add_content) {
            this.add_content = add_content;
        }

        /**
         * One further entry under a comment, holding who wrote it and its text, with no nesting
         * below it.
         */
        public static class AddContentBean {

            private String user_name;
            private String reply_content;

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getReply_content() {
                return reply_content;
            }

            public void setReply_content(String reply_content) {
                this.reply_content = reply_content;
            }
        }
    }
}
