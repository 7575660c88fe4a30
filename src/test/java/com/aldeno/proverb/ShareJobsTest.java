/*
 * Exercises the share sheet and the social targets behind it through ProverbsMainActivity under
 * Robolectric. openSheet clicks btnShare, takes the latest dialog and lays out its RecyclerView so
 * that rows exist to tap; tap then checks that the sheet has closed. Logins are played by reading
 * the activity the app started for a result, running that login activity and feeding its result
 * back through ShadowActivity.receiveResult, or RESULT_CANCELED with no data. Toasts are read
 * after idling the main looper, because ShareApi posts its result there.
 */
package com.aldeno.proverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.vk.sdk.VKServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 6 to 11 through the activity and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private ProverbsMainActivity _activity;
    private ShadowActivity _shadow;

    @Before
    public void start() {
        _activity = Robolectric.buildActivity(ProverbsMainActivity.class).setup().get();
        _shadow = shadowOf(_activity);
    }

    private RecyclerView openSheet() {
        _activity.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's bottom-sheet view holds the list as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) sheet.findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null. 600 by 1000 px fits all five rows.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        return list;
    }

    private void tapRow(int position) {
        tap(openSheet(), position);
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the stand-in login screen that the app started and hands its result back. */
    private void login(Class<? extends Activity> loginScreen) {
        Intent request = _shadow.peekNextStartedActivityForResult().intent;
        assertEquals(loginScreen.getName(), request.getComponent().getClassName());
        // Starting the login activity with the app's own request intent lets it set its result,
        // which is then read back through its shadow.
        Activity login = Robolectric.buildActivity(loginScreen, request).setup().get();
        // receiveResult matches the intent to the request code it was started with and calls the
        // app's onActivityResult.
        _shadow.receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private void cancelLogin() {
        _shadow.receiveResult(_shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void sheetListsTheTargetsAndOthersSendsPlainText() {
        RecyclerView list = openSheet();
        // One header row with the share title, then four targets in this order: vk, fb, tw and
        // others.
        assertEquals(5, list.getChildCount());
        assertEquals(_activity.getString(R.string.share), ((TextView) list.getChildAt(0)).getText().toString());
        int[] names = {R.string.vk, R.string.fb, R.string.tw, R.string.others};
        for (int i = 0; i < names.length; i++)
            assertEquals(_activity.getString(names[i]),
                    ((TextView) list.getChildAt(i + 1).findViewById(R.id.soc_txt)).getText().toString());

        // Row 4, others, opens the system chooser wrapping a plain-text send.
        tap(list, 4);
        Intent chooser = _shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The expected text is init_text (no phrase was fetched), then ".\n", default_tw_post, a
        // space and short_gp_link.
        assertEquals(_activity.getString(R.string.init_text) + ".\n" + _activity.getString(R.string.default_tw_post)
                + " " + _activity.getString(R.string.short_gp_link), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vkSharesAfterLoginAtOnceWithTokenAndFailsOnCancel() {
        tapRow(1);
        // A cancelled login fails the share with the common failure toast.
        cancelLogin();
        assertEquals(_activity.getString(R.string.failed_share_common), latestToast());

        tapRow(1);
        login(VKServiceActivity.class);
        assertEquals(_activity.getString(R.string.success_share), latestToast());

        // The token is now kept, so the third tap shares at once. try_share shows before the main
        // looper runs, and success_share shows after it does.
        tapRow(1);
        assertEquals(_activity.getString(R.string.try_share), ShadowToast.getTextOfLatestToast());
        assertEquals(_activity.getString(R.string.success_share), latestToast());
    }

    @Test
    public void facebookSharesAfterLoginAndFailsOnCancel() {
        tapRow(2);
        cancelLogin();
        assertEquals(_activity.getString(R.string.failed_share_common), latestToast());

        tapRow(2);
        login(FacebookActivity.class);
        assertEquals(_activity.getString(R.string.success_share), latestToast());
    }

    @Test
    public void twitterSavesThePictureAndOpensTheComposer() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A plain file where the pictures folder should be: the picture can't be saved.
        assertTrue(pictures.delete() && pictures.createNewFile());
        tapRow(3);
        assertEquals(_activity.getString(R.string.failed_share_common), latestToast());

        // With the blocking file gone and no Twitter app installed, the web composer opens, and
        // its text holds only init_text and the link.
        assertTrue(pictures.delete());
        tapRow(3);
        Intent web = _shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(_activity.getString(R.string.init_text) + ". " + _activity.getString(R.string.short_gp_link),
                web.getData().getQueryParameter("text"));

        // Once a package named com.twitter.android is installed, the composer sends straight to
        // that app with the saved JPEG attached.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(_activity.getPackageManager()).installPackage(twitter);
        tapRow(3);
        Intent send = _shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        // Here default_tw_post is followed by the link with no space between them.
        assertEquals(_activity.getString(R.string.default_tw_post) + _activity.getString(R.string.short_gp_link),
                send.getStringExtra(Intent.EXTRA_TEXT));
        File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(jpeg.getName().startsWith("phrase_") && jpeg.getName().endsWith(".jpg"));
        assertEquals(pictures, jpeg.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(jpeg.getPath());
        // The picture is 600 by 400 px. A point near its bottom-left edge keeps the background
        // colour, while (300, 50) must differ from it.
        assertEquals(600, picture.getWidth());
        assertEquals(400, picture.getHeight());
        int background = ((ColorDrawable) _activity.findViewById(R.id.root_layout).getBackground()).getColor();
        assertTrue(near(background, picture.getPixel(5, 390)));
        assertFalse(near(background, picture.getPixel(300, 50)));
    }

    /** Colours equal but for JPEG's loss. */
    private static boolean near(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8)
                return false;
        return true;
    }

    @Test
    public void logoOpensTheDeveloperPage() {
        _activity.findViewById(R.id.logo).performClick();
        Intent browser = _shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://play.google.com/store/apps/dev?id="));
    }
}
