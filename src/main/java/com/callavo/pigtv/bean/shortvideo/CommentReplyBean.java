package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;

/**
 * 发表评论的返回
 */
public class CommentReplyBean extends BaseResponse {
}
