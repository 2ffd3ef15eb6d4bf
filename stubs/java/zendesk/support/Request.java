// Part of the help-desk SDK replacement (stubs/): one of the user's requests to the help desk.
package zendesk.support;

import java.util.Date;

/**
 * Keeps only requester, last-comment author and update time; the SDK's Request also carries id and
 * status.
 */
public class Request {

    public static class Comment {

        private final Long authorId;

        Comment(Long authorId) {
            this.authorId = authorId;
        }

        public Long getAuthorId() {
            return authorId;
        }
    }

    private final Long requesterId;
    private final Comment lastComment;
    private final Date publicUpdatedAt;

    public Request(Long requesterId, Long lastCommentAuthorId, Date publicUpdatedAt) {
        this.requesterId = requesterId;
        this.lastComment = new Comment(lastCommentAuthorId);
        this.publicUpdatedAt = publicUpdatedAt;
    }

    public Long getRequesterId() {
        return requesterId;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public Date getPublicUpdatedAt() {
        return publicUpdatedAt;
    }
}
