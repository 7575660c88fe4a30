// Stand-in for the Facebook SDK's sharer (see com.facebook.FacebookSdk).
package com.facebook.share;

public interface Sharer {
    class Result {
        final String postId;

        Result(String postId) {
            this.postId = postId;
        }
    }
}
