/*
 * Wraps one comment-list reply: data holds a comment count as a String and a list of
 * CommentListBean entries. The count comes from the reply and is not the list's size, so the two
 * need not match.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 小视频评论列表
 */
public class VideoCommentBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as a String, so any arithmetic on it needs parsing and a fallback for null or
         * non-numeric text.
         */
        private String commentCount;
        private List<CommentListBean> commentList;

        public String getCommentCount() {
            return commentCount;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        /**
         * 一条评论
         */
        public static class CommentListBean {
            private String uid;
            private String nickname;
            private String headimage;
            private String content;
            /**
             * createAt is a long that reads as 0 when absent. Its unit is not set in this class.
             */
            private long createAt;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getContent() {
                return content;
            }

            public long getCreateAt() {
                return createAt;
            }
        }
    }
}
