/*
 * Shows a two-part phrase from a server and lets the user vote on it, page through a server-side
 * rating list by swiping, switch to the two source texts, and share the phrase as a rendered image
 * or as plain text. onCreate runs initPreferences, initListeners, initGui and initSocial in that
 * order, and initListeners must come before initGui because initGui attaches _socialListener and
 * _originalsListener to buttons. getPhrase, getPhraseFromRating and vote all go through
 * sendRequest, which signs the query and queues a Volley GET whose result reaches
 * parsePhraseResponse, parseVoteResponse or the error handlers. The shown phrase, its source
 * texts, its two ids, the originals flag and a per-install UUID live in SharedPreferences, so text
 * survives restarts and votes refer to the phrase on screen. While a phrase request is pending,
 * the get, top and originals buttons stay disabled.
 */
package com.aldeno.proverb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldeno.proverb.activities.SharePopup;
import com.aldeno.proverb.social.FBManager;
import com.aldeno.proverb.social.TwitterManager;
import com.aldeno.proverb.social.VkManager;
import com.aldeno.proverb.utils.OnSwipeTouchListener;
import com.aldeno.proverb.views.PostingView;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProverbsMainActivity extends AppCompatActivity {

    private TextView _tf;
    private PostingView _postingView;

    private ImageView _btnGet;
    private ImageView _btnOriginals;
    private ImageView _btnTop;

    private Button _btnRatingMinus;
    private TextView _tfRating;
    private Button _btnRatingPlus;

    private View.OnClickListener _socialListener;                                       //Social post listener/handler
    private View.OnClickListener _originalsListener;                                    //Originals button listener/handler

    private SharedPreferences _sharedPref;                                              //Preferences for phrases/id selecting
    private SharedPreferences.Editor _sharedEditor;

    private final String BORODA_GAMES_URL = "http://play.google.com/store/apps/dev?id=DEVELOPER_ID";                     //Developer app directory link
    /**
     * Can be overridden through the proverbs.server.url system property; sendRequest appends "?"
     * and the signed query to this base.
     */
    private final String SERVER_URL = System.getProperty("proverbs.server.url", "http://server.example/proverbs/server1.php");
    /**
     * Used only inside getMD5, where it is appended to the query before hashing; it is never part
     * of the sent URL.
     */
    private final String SERVER_SECRET = "SERVER_SECRET_PLACEHOLDER";
    /**
     * Set on every request in sendRequest; onDestroy stops the queue as a whole rather than
     * cancelling by this tag.
     */
    private final String REQUEST_TAG = "LAST_REQUEST_TAG";

    private boolean _isOriginals;                                                       //If originalsTextView shown
    /**
     * Zero-based index into the server's rating list, sent as rating_pos and shown to the user as
     * _curRatingPos + 1.
     */
    private int _curRatingPos = 0;
    /**
     * Size of the rating list as last reported by rating_num in a phrase or vote response; the
     * swipe handlers wrap _curRatingPos with it.
     */
    private int _totalRated = 0;
    /**
     * When true, swipes and the top button walk the rating list instead of asking for random
     * phrases.
     */
    private boolean _watchingRating = false;

    /**
     * These hint flags are not stored in preferences, so each hint toast shows at most once per
     * activity instance.
     */
    private boolean _shownHintRandom = false;
    private boolean _shownHintTop = false;

    private RequestQueue _queue;                                                        //One request queue for this screen
    private Response.Listener<String> _responsePhraseListener;                          //Phrase server response listener/handler
    private Response.ErrorListener _errorPhraseListener;                                //Phrase server error listener/handler
    private Response.Listener<String> _responseVoteListener;                            //Vote server response listener/handler
    private Response.ErrorListener _errorVoteListener;                                  //Vote server error listener/handler

    private final int []BG_COLORS =
            { Color.argb(255, 245, 245, 220),
              Color.argb(255, 255, 235, 205),
              Color.argb(255, 255, 250, 205),
              Color.argb(255, 255, 240, 245),
              Color.argb(255, 248, 248, 255),
              Color.argb(255, 245, 255, 250) };                                         //Background colors array

    /**
     * -1 until onCreate picks an index; parsePhraseResponse rerolls until the index differs from
     * this one, so two phrases in a row never share a background.
     */
    private int _curColorIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView adds content, or the window rejects
        // the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_proverbs_main);

        //View for rendering bitmap
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Turning off density scaling keeps the drawable at its stored pixel size, so the shared
        // image is not resized differently across screens.
        opts.inScaled = false;
        _postingView = new PostingView(this, BitmapFactory.decodeResource(getResources(), R.drawable.boroda, opts),
                Typeface.createFromAsset(getAssets(), "fonts/FregatBold.ttf"));

        // The queue must exist before any handler can call sendRequest.
        _queue = Volley.newRequestQueue(this);
        initPreferences();
        initListeners();
        initGui();
        initSocial();
        // Math.random() is in [0, 1), so with six colors the index is 0 to 5, e.g. 0.9 * 6 = 5.4
        // floors to 5.
        _curColorIndex = (int)Math.floor( Math.random() * BG_COLORS.length);
        findViewById(R.id.root_layout).setBackgroundColor(BG_COLORS[_curColorIndex]);
        _postingView.setColor(BG_COLORS[_curColorIndex]);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads before the activity goes away.
        _queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // VkManager gets the result first; only when it returns false is the result passed to the
        // superclass and then to FBManager.
        if (!VkManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPreferences() {

        //Get shared preferences
        _sharedPref = getPreferences(MODE_PRIVATE);
        _sharedEditor = _sharedPref.edit();

        //Set default pref params if app just started
        if (!_sharedPref.getBoolean("initialized", false)) {
            _sharedEditor.putBoolean("initialized", true);
            _sharedEditor.putString("last_string", getString(R.string.init_text));
            _sharedEditor.putString("last_original_1", getString(R.string.init_text));
            _sharedEditor.putString("last_original_2", "");
            _sharedEditor.putInt("id_1", -1);
            _sharedEditor.putInt("id_2", -1);
            _sharedEditor.putBoolean("originals", false);
            _sharedEditor.apply();
        }

        //Generate user UUID if not stored yet
        if (_sharedPref.getString("uuid", "-").equals("-")) {

            _sharedEditor.putString("uuid", UUID.randomUUID().toString());
            _sharedEditor.apply();
        }

        // Restores the originals mode the user last left on, as saved by _originalsListener.
        _isOriginals = _sharedPref.getBoolean("originals", false);
    }

    private void initGui() {

        _tf = findViewById(R.id.tf);
        _tf.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FregatBold.ttf"));
        // Reads the same preference that set _isOriginals; originals mode uses the smaller size
        // because it shows two numbered source lines.
        _tf.setTextSize(TypedValue.COMPLEX_UNIT_PX, _sharedPref.getBoolean("originals", false) ? getResources().getDimension(R.dimen.text_min_size) : getResources().getDimension(R.dimen.text_size));
        _tf.setGravity(_sharedPref.getBoolean("originals", false) ? Gravity.LEFT : Gravity.CENTER);
        _tfRating = findViewById(R.id.tfRatingValue);
        _tfRating.setTypeface(null, Typeface.BOLD);
        _tfRating.setGravity(Gravity.CENTER);

        //Rating
        _btnRatingMinus = findViewById(R.id.rating_minus_button);
        _btnRatingPlus = findViewById(R.id.rating_plus_button);

        _btnRatingMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(-1);
            }
        });

        _btnRatingPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(1);
            }
        });

        // The rating value stays hidden until a phrase response supplies a number.
        _tfRating.setVisibility(View.INVISIBLE);
        _btnRatingMinus.setVisibility(_sharedPref.getBoolean("originals", false) ? View.INVISIBLE : View.VISIBLE);
        _btnRatingPlus.setVisibility(_sharedPref.getBoolean("originals", false) ? View.INVISIBLE : View.VISIBLE);


        _btnOriginals = findViewById(R.id.btnOriginals);
        _btnOriginals.setOnClickListener(_originalsListener);
        _btnOriginals.setImageResource(_isOriginals ? R.drawable.ic_shuffle_black_48dp : R.drawable.ic_info_outline_black_48dp);

        // In originals mode the two stored source lines are joined by a newline, e.g. "1. A." and
        // "2. B." give "1. A.\n2. B."; on first launch the second line is empty.
        String res = _isOriginals ? _sharedPref.getString("last_original_1", getString(R.string.init_text)) + "\n" + _sharedPref.getString("last_original_2", "") : _sharedPref.getString("last_string", getString(R.string.init_text));
        _tf.setText(res);
        // PostingView gets the same text, so a share right after launch renders what is on screen.
        _postingView.setPhrase(res);

        //Social menu
        findViewById(R.id.btnShare).setOnClickListener(_socialListener);

        //Get String button
        _btnGet = findViewById(R.id.get_button);
        _btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing get while in rating mode leaves rating mode, with the random-mode hint
                // shown once.
                if (_watchingRating) {

                    if (!_shownHintRandom)
                        showToast(getString(R.string.random_mode));

                    _shownHintRandom = true;
                }

                _watchingRating = false;
                // _btnTop is assigned below; this is safe because the click can only happen after
                // initGui finishes.
                _btnTop.setImageResource(R.drawable.ic_trending_up_black_48dp);
                getPhrase();
            }
        });

        _btnTop = findViewById(R.id.btnTop);
        _btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Toggle rating mode
                _watchingRating = !_watchingRating;
                _curRatingPos = 0;

                if (_watchingRating) {

                    if (!_shownHintTop)
                        showToast(getString(R.string.top_mode));

                    _shownHintTop = true;
                    _btnTop.setImageResource(R.drawable.ic_find_replace_black_48dp);
                    getPhraseFromRating();
                } else {

                    if (!_shownHintRandom)
                        showToast(getString(R.string.random_mode));

                    _shownHintRandom = true;
                    _btnTop.setImageResource(R.drawable.ic_trending_up_black_48dp);
                    getPhrase();
                }
            }
        });

        ImageView logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Load developer's google play directory page
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BORODA_GAMES_URL));
                startActivity(browserIntent);
            }
        });
    }

    private void initListeners() {

        //Phrase response listener
        _responsePhraseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parsePhraseResponse(response);
            }
        };

        //Phrase error listener
        _errorPhraseListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                parseError(error);
            }
        };

        //Vote response listener
        _responseVoteListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseVoteResponse(response);
            }
        };

        //Vote error listener
        _errorVoteListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the vote buttons that vote() disabled, so the user can retry.
                System.out.println("OnErrorResponse " + error.toString());
                _btnRatingMinus.setEnabled(true);
                _btnRatingPlus.setEnabled(true);
                showToast(getString(R.string.generator_problem));
            }
        };

        _socialListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on each click, and every branch dismisses it after acting.
                final SharePopup sharePopup = new SharePopup(ProverbsMainActivity.this);
                sharePopup.setOnItemClickListener(new SharePopup.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        switch (position) {
                        case SharePopup.VKONTAKTE:
                            //VK share
                            boolean res = VkManager.getInstance().shareBitmapWithText(getString(R.string.default_vk_post) + getString(R.string.short_gp_link), getBitmap());

                            if (res)
                                showToast(getString(R.string.try_share));

                            sharePopup.dismiss();

                            break;

                        case SharePopup.FACEBOOK:
                            //FB share
                            boolean resFb = FBManager.getInstance().shareBitmapWithText(ProverbsMainActivity.this, getBitmap(), getString(R.string.default_vk_post) + getString(R.string.short_gp_link));

                            if (resFb)
                                showToast(getString(R.string.try_share));

                            sharePopup.dismiss();
                            break;

                        case SharePopup.TWITTER:
                            //TW share
                            TweetComposer.Builder builder = TwitterManager.getInstance().shareBitmapWithText(
                                    getString(R.string.default_tw_post) + getString(R.string.short_gp_link),
                                    _sharedPref.getString("last_string", "") + ". " + getString(R.string.short_gp_link),
                                    getBitmap(), "phrase_" + (new Date()).getTime(), ProverbsMainActivity.this);

                            // A null builder is treated as a failed share; otherwise the composer
                            // is shown.
                            if (builder == null)
                                showToast(getString(R.string.failed_share_common));
                            else
                                builder.show();

                            sharePopup.dismiss();
                            break;

                        default:
                            //Other platform share
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // Plain-text fallback uses PostingView's current phrase, which holds
                            // the source texts in originals mode.
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, _postingView.getPhrase() + ".\n" + getString(R.string.default_tw_post) + " " + getString(R.string.short_gp_link));
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));

                            sharePopup.dismiss();
                        }
                    }
                });

                sharePopup.show();
            }
        };

        _originalsListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the mode, then rebuilds the text from preferences the same way initGui
                // does.
                _isOriginals = !_isOriginals;
                String res = _isOriginals ? _sharedPref.getString("last_original_1", getString(R.string.init_text)) + "\n" + _sharedPref.getString("last_original_2", "") : _sharedPref.getString("last_string", getString(R.string.init_text));
                _tf.setTextSize(TypedValue.COMPLEX_UNIT_PX, _isOriginals ? getResources().getDimension(R.dimen.text_min_size) : getResources().getDimension(R.dimen.text_size));
                _tf.setText(res);

                // Only phrase mode in rating view gets the rank prefix, e.g. _curRatingPos 2 gives
                // "#3. ".
                if (_watchingRating && !_isOriginals)
                    _tf.setText("#" + (_curRatingPos + 1) + ". " + _tf.getText());

                // PostingView gets the text without the rank prefix, so shared images never carry
                // it.
                _postingView.setPhrase(res);

                _sharedEditor.putBoolean("originals", _isOriginals);
                // commit writes synchronously, so the mode is saved before the handler returns.
                _sharedEditor.commit();

                // Rating controls are hidden in originals mode and shown otherwise, and the
                // buttons copy the label's visibility.
                _tfRating.setVisibility(_isOriginals ? View.INVISIBLE : View.VISIBLE);
                _btnRatingMinus.setVisibility(_tfRating.getVisibility());
                _btnRatingPlus.setVisibility(_tfRating.getVisibility());

                _tf.setGravity(_isOriginals ? Gravity.LEFT : Gravity.CENTER);

                _btnOriginals.setImageResource(_isOriginals ? R.drawable.ic_shuffle_black_48dp : R.drawable.ic_info_outline_black_48dp);
            }
        };


        //Set swipe listener to root view
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new OnSwipeTouchListener(ProverbsMainActivity.this) {

            @Override
            public void onSwipeTop() {}

            @Override
            public void onSwipeRight() {

                // _btnGet is disabled while a phrase request is pending, so swipes are ignored
                // until it completes.
                if (_btnGet.isEnabled()) {
                    if (_watchingRating) {

                        _curRatingPos--;

                        // Wraps backwards to the last entry, e.g. position 0 with 10 rated gives
                        // 9.
                        if (_curRatingPos < 0)
                            _curRatingPos = _totalRated - 1;

                        getPhraseFromRating();
                    } else
                        getPhrase();
                }
            }

            @Override
            public void onSwipeLeft() {

                if (_btnGet.isEnabled()) {
                    if (_watchingRating) {

                        _curRatingPos++;
                        // Wraps forward to the top, e.g. position 9 with 10 rated becomes 10, then
                        // 0.
                        if (_curRatingPos >= _totalRated)
                            _curRatingPos = 0;

                        getPhraseFromRating();
                    } else
                        getPhrase();
                }
            }

            @Override
            public void onSwipeBottom() {}
        });
    }

    /**
     * Only the Twitter and VK managers are initialized here; FBManager is used through
     * getInstance() directly.
     */
    private void initSocial() {
        TwitterManager.getInstance().initialize(this);
        VkManager.getInstance().initialize(this);
    }

    private void showToast(String string) {
        // The application context lets the toast appear without holding a reference to this
        // activity.
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    //---Server communication section
    private void getPhrase() {

        //Create Request
        String reqString = "act=get_phrase";
        // Queuing before the buttons are disabled does not race, because Volley delivers responses
        // on the main thread, which does not run them until this method returns.
        sendRequest(reqString, _responsePhraseListener, _errorPhraseListener);

        // Disabling these buttons keeps phrase requests from overlapping; the rating controls stay
        // hidden until the response decides their visibility.
        _btnGet.setEnabled(false);
        _btnTop.setEnabled(false);
        _btnOriginals.setEnabled(false);
        _tfRating.setVisibility(View.INVISIBLE);
        _btnRatingMinus.setVisibility(View.INVISIBLE);
        _btnRatingPlus.setVisibility(View.INVISIBLE);
    }

    private void getPhraseFromRating() {

        //Create Request
        String reqString = "act=get_phrase_by_rating_position&rating_pos=" + _curRatingPos;
        sendRequest(reqString, _responsePhraseListener, _errorPhraseListener);

        _btnGet.setEnabled(false);
        _btnTop.setEnabled(false);
        _btnOriginals.setEnabled(false);
        _tfRating.setVisibility(View.INVISIBLE);
        _btnRatingMinus.setVisibility(View.INVISIBLE);
        _btnRatingPlus.setVisibility(View.INVISIBLE);
    }

    private void vote(int val) {

        //Create Request
        String reqString = "act=vote&";
        reqString += "uid=" + _sharedPref.getString("uuid", "-") + "&";
        // pid is both ids joined by a comma, e.g. "17,42"; parseVoteResponse compares the echoed
        // pid in the same format.
        reqString += "pid=" + _sharedPref.getInt("id_1", 0) + "," + _sharedPref.getInt("id_2", 0) + "&";
        reqString += "val=" + val;

        sendRequest(reqString, _responseVoteListener, _errorVoteListener);
        // Both vote buttons stay disabled after a successful vote until the next phrase response
        // enables them again; a vote error enables them at once.
        _btnRatingMinus.setEnabled(false);
        _btnRatingPlus.setEnabled(false);
    }

    private void sendRequest(String reqString, Response.Listener<String> response, Response.ErrorListener error) {

        //Add security signature
        String sig = getMD5(reqString);

        // An empty signature means getMD5 failed, so an error text is shown and no request is
        // sent.
        if (sig.length() == 0) {

            _tf.setText(getString(R.string.shit_happens));
            return;
        }
        else
            reqString += "&sig=" + sig;

        //Send Request
        StringRequest request = new StringRequest(Request.Method.GET, SERVER_URL + "?" + reqString, response, error) {

            @Override
            public Map<String, String> getHeaders() {

                //Mark request as an AJAX call
                Map<String, String>  mHeaders = new HashMap<>();
                // Every request carries this header, e.g. "X-Requested-With: XMLHttpRequest".
                mHeaders.put("X-Requested-With", "XMLHttpRequest");
                return  mHeaders;
            }
        };

        request.setTag(REQUEST_TAG);
        _queue.add(request);
    }
    //Server communication section---

    private String getMD5(String input){

        // Collects the digest as lowercase hex: 16 MD5 bytes give 32 characters.
        StringBuffer sb = new StringBuffer();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            //Reset digest
            md.reset();
            // getBytes uses the platform default charset, so the hashed bytes depend on that
            // charset.
            md.update((input + SERVER_SECRET).getBytes());

            byte[] bytes = md.digest();

            for (byte aByte : bytes)
                sb.append(String.format("%02x", aByte & 0xff));
        }
        catch(Exception ignored)
        {
            // Clears any partial output so the caller sees an empty string as failure.
            sb.setLength(0);
        }

        return sb.toString();
    }

    private Bitmap getBitmap() {

        // The canvas size comes from PostingView's WIDTH and HEIGHT, not from the screen, and draw
        // uses the phrase and color set on it earlier.
        Bitmap bmp = Bitmap.createBitmap(_postingView.WIDTH, _postingView.HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        _postingView.draw(canvas);

        return bmp;
    }

    private void parsePhraseResponse(String response) {

        try {
            System.out.println(response);

            // Expects status, the phrase, originals and ids arrays with at least two entries each,
            // rating_num and rating; any missing key throws JSONException and shows the generic
            // error.
            JSONObject data = new JSONObject(response);

            if (data.getString("status").equals("success")) {

                JSONArray phraseParts = data.getJSONArray("phrase");
                JSONArray phraseOriginalParts = data.getJSONArray("originals");
                JSONArray phraseIds = data.getJSONArray("ids");

                // The rating count is updated before the parts are checked, so even a rejected
                // response changes the swipe wrap bounds.
                _totalRated = data.getInt("rating_num");

                //Init vars
                String first = phraseParts.getString(0);
                String second = phraseParts.getString(1);

                // An empty part triggers a fresh random request, even in rating mode; returning
                // early leaves the buttons disabled because getPhrase disables them again.
                if (first.equals("") || second.equals("")) {
                    getPhrase();
                    return;
                }

                String phrase = first + "\n" + second;

                //Get new color (non - repeat)
                int newColorIndex = (int)Math.floor(Math.random() * BG_COLORS.length);

                // Rerolls until the index differs; with six colors each try matches the old one
                // with chance 1/6.
                while (newColorIndex == _curColorIndex)
                    newColorIndex = (int)Math.floor(Math.random() * BG_COLORS.length);

                _curColorIndex = newColorIndex;

                findViewById(R.id.root_layout).setBackgroundColor(BG_COLORS[_curColorIndex]);
                _postingView.setColor(BG_COLORS[_curColorIndex]);

                // Stored so that restarts, the originals toggle and votes all refer to this phrase
                // and its ids.
                _sharedEditor.putString("last_string", phrase);
                _sharedEditor.putString("last_original_1", "1. " + phraseOriginalParts.getString(0) + ".");
                _sharedEditor.putString("last_original_2", "2. " + phraseOriginalParts.getString(1) + ".");
                _sharedEditor.putInt("id_1", phraseIds.getInt(0));
                _sharedEditor.putInt("id_2", phraseIds.getInt(1));
                _sharedEditor.commit();

                // Builds the source-text view in the same "1. ... .\n2. ... ." form stored above.
                _tf.setText(_isOriginals ? "1. " + phraseOriginalParts.getString(0) + ".\n2. " + phraseOriginalParts.getString(1) + "." : phrase);

                if (_watchingRating && !_isOriginals)
                    _tf.setText("#" + (_curRatingPos + 1) + ". " + _tf.getText());

                _postingView.setPhrase(_isOriginals ? "1. " + phraseOriginalParts.getString(0) + ".\n2. " + phraseOriginalParts.getString(1) + "." : phrase);
                // The rating value and vote buttons are refreshed for the new phrase, and the vote
                // buttons are enabled again.
                _tfRating.setText(data.getInt("rating") + "");
                _tfRating.setVisibility(_isOriginals ? View.INVISIBLE : View.VISIBLE);
                _btnRatingMinus.setVisibility(_tfRating.getVisibility());
                _btnRatingPlus.setVisibility(_tfRating.getVisibility());
                _btnRatingMinus.setEnabled(true);
                _btnRatingPlus.setEnabled(true);
            } else {
                _tf.setText(getString(R.string.generator_problem));
            }
        } catch (JSONException e) {
            _tf.setText(getString(R.string.generator_problem));
            e.printStackTrace();
        }

        // Reached after success, a status other than success and a parse error alike, but not
        // after the early return for an empty part.
        _btnGet.setEnabled(true);
        _btnTop.setEnabled(true);
        _btnOriginals.setEnabled(true);
    }

    private void parseError(VolleyError error) {

        _btnGet.setEnabled(true);
        _btnTop.setEnabled(true);
        _btnOriginals.setEnabled(true);

        // A connection or DNS failure as the cause gets the internet message; any other error gets
        // the generic one.
        if ((error.getCause() instanceof ConnectException) || (error.getCause() instanceof UnknownHostException))
            _tf.setText(getString(R.string.internet_problem));
        else
            _tf.setText(getString(R.string.generator_problem));
    }

    private void parseVoteResponse(String response) {
        try {
            System.out.println(response);

            JSONObject data = new JSONObject(response);

            if (data.getString("status").equals("success")) {

                // The shown rating changes only if the echoed pid matches the phrase still on
                // screen, since the user may have moved on before the reply.
                if (data.getString("pid").equals(_sharedPref.getInt("id_1", 0) +"," + _sharedPref.getInt("id_2", 0)))
                    _tfRating.setText(data.getInt("rating") + "");

                // Tells the user through a toast when today_vote is true in the response.
                if (data.getBoolean("today_vote"))
                    showToast(getString(R.string.today_voted));

                // Keeps the swipe wrap bounds in step with the server's current count.
                _totalRated = data.getInt("rating_num");
                _tfRating.setVisibility(_isOriginals ? View.INVISIBLE : View.VISIBLE);
            }
        } catch (JSONException e) {
            // A malformed vote reply replaces the phrase text with the generic error.
            _tf.setText(getString(R.string.generator_problem));
            e.printStackTrace();
        }
    }
    //Server communication section---

    public void onPostSuccess() {
        showToast(getString(R.string.success_share));
    }

    /**
     * Public entry point that reports a failed share with a toast.
     */
    public void onPostError() {
        showToast(getString(R.string.failed_share_common));
    }
}
