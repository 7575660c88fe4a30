// Stand-in for the Twitter Kit's tweet composer: show() hands the tweet to the Twitter app when
// it is installed, else opens the web composer with the text.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TweetComposer {
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context _context;
        private String _text = "";
        private Uri _image;

        public Builder(Context context) {
            _context = context;
        }

        public Builder text(String text) {
            _text = text;
            return this;
        }

        public Builder image(Uri image) {
            _image = image;
            return this;
        }

        public void show() {
            Intent intent;
            try {
                // Only checks that the package is installed, whereas the Kit looks for a Twitter
                // activity that accepts the send intent and targets it by class name.
                _context.getPackageManager().getApplicationInfo(TWITTER_PACKAGE, 0);
                intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, _text);
                if (_image != null)
                    intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, _image);
            } catch (PackageManager.NameNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(_text)));
            }
            _context.startActivity(intent);
        }
    }
}
