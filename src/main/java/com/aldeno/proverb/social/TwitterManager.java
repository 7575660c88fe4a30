/*
 * Prepares a tweet that carries a proverb image. The bitmap is saved as a JPEG in the public
 * Pictures directory. A TweetComposer builder is then returned for the caller to launch. The image
 * is attached and the first text is used only when the official Twitter app is installed;
 * otherwise the alternative text is used alone. initialize registers the Twitter kit with Fabric
 * and must run before the builder is shown.
 */
package com.aldeno.proverb.social;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;

public class TwitterManager {

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    private static TwitterManager _instance;

    public TwitterManager () {
        if (_instance != null)
            throw new Error("TwitterManager is singletone, use TwitterManager.getInstance()");
    }

    public static TwitterManager getInstance() {
        if (_instance == null)
            _instance = new TwitterManager();
        return _instance;
    }

    /**
     * Registers the Twitter kit with Fabric using the app's consumer key and secret.
     */
    public void initialize(Context ctx) {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(ctx, new Twitter(authConfig));
    }

    /**
     * Returns null when writing the image fails, so the caller must check before showing the
     * composer. A file with the same name is overwritten on each call.
     */
    public TweetComposer.Builder shareBitmapWithText(final String withAppText,
                                                     final String alterText,
                                                     final Bitmap bitmap,
                                                     final String fileName,
                                                     final Context ctx) {
        TweetComposer.Builder builder;
        String absPath;
        try
        {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);

            File imageFile = new File(path, fileName + ".jpg");
            absPath = imageFile.getAbsolutePath();

            FileOutputStream fileOutPutStream = new FileOutputStream(imageFile);

            // JPEG at quality 80 keeps the file small enough for sharing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutPutStream);

            fileOutPutStream.flush();
            fileOutPutStream.close();
        } catch (final Exception e) {

            // Any failure aborts sharing entirely, including a missing storage permission, an
            // unavailable external storage or a failing compress.
            return null;
        }

        File imgFile = new  File(absPath);

        System.out.println(Uri.fromFile(imgFile));

        // A local file URI is attached only when the Twitter app is installed. Without it the
        // composer gets the alternative text alone.
        boolean ifInstalled = ifAppInstalled(ctx);
        builder = new TweetComposer.Builder(ctx)
                .text(ifInstalled ? withAppText : alterText);

        if (ifInstalled) {
            builder.image(Uri.fromFile(imgFile));
        }

        return builder;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which leaves the
     * result false.
     */
    private boolean ifAppInstalled(Context ctx) {
        boolean app_installed = false;
        try
        {
            ctx.getPackageManager().getApplicationInfo("com.twitter.android", 0 );
            app_installed = true;
        }
        catch(PackageManager.NameNotFoundException e){}
        return app_installed;
    }
}
