/*
 * Pairs a detail value of any type with two comment lists: hot comments and all comments. The
 * constructor sets all three and the getters return them as stored, so callers share the same list
 * objects.
 */
package mf.xs.kkg.model.bean;

import java.util.List;

public class DetailBean<T> {

    private T detail;
    private List<CommentBean> hotComments;
    private List<CommentBean> comments;

    public DetailBean(T detail, List<CommentBean> hotComments, List<CommentBean> comments) {
        this.detail = detail;
        this.hotComments = hotComments;
        this.comments = comments;
    }

    public T getDetail() {
        return detail;
    }

    public List<CommentBean> getHotComments() {
        return hotComments;
    }

    public List<CommentBean> getComments() {
        return comments;
    }
}
