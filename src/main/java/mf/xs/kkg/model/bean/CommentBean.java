/*
 * Empty comment type; DetailBean carries two lists of it, one for hot comments and one for all
 * comments.
 */
package mf.xs.kkg.model.bean;

public class CommentBean {
}
