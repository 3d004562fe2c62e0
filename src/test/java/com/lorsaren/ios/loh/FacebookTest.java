/*
 * Drives the Facebook helper end to end under Robolectric against in-memory Facebook classes.
 * Screens the helper starts are answered by hand through the activity's shadow. Every answer sent
 * to Lua is read back from the log tag Cocos2dxLuaJavaBridge, one entry per call, as the callback
 * id, a colon and the value. setUp resets the helper's static fields, the current token and the
 * graph before launching the app, because all of them outlive a single test. The graph holds one
 * user, 42, with two friends and one invitable friend, and the profile, friend and share tests
 * rely on that.
 */
package com.lorsaren.ios.loh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every test runs the Facebook path unless it turns use_fb off itself.
        Facebook.use_fb = true;
        // These statics persist across tests in one JVM, so a value left by an earlier test would
        // leak into the next one.
        Facebook.fbid = "";
        Facebook.fbLoginCallback = -1;
        Facebook.fbShareCallback = -1;
        Facebook.jsonObj = null;
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.nodes.clear();
        // Node 42 matches the user id used by cachedToken and loggedIn("42"). Its friends array
        // has two entries and invitable_friends has one, which friends() counts on.
        GraphRequest.nodes.put("42", new JSONObject("{id: '42', name: 'Ann', picture: 'ann.png',"
                + " friends: [{id: '7'}, {id: '8'}], invitable_friends: [{id: '9'}]}"));
        // The app is launched after the resets, so it starts with use_fb true and no current
        // token.
        activity = Launch.launch();
    }

    private static List<String> log(String tag) {
        // Keeps only the message text, in the order written; Robolectric clears ShadowLog between
        // tests, so each test sees only its own lines.
        return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
    }

    private static List<String> lua() {
        return log("Cocos2dxLuaJavaBridge");
    }

    /** Answers the screen the app opened last, and returns the intent that opened it. */
    private Intent answerScreen(int resultCode, Intent data) {
        // This removes the entry from the queue, so each screen can be answered once. If nothing
        // was started, screen is null and the next line throws, which fails a test that expected a
        // screen.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult calls onActivityResult with the request code the screen was started with,
        // and that code is how CallbackManager finds the login or game request callback.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return screen.intent;
    }

    private static Intent loggedIn(String userId) {
        // LoginManager reads the logged-in user from the user_id extra of a successful result.
        return new Intent().putExtra("user_id", userId);
    }

    private static void cachedToken(String... permissions) {
        // Acts as if a login had finished earlier; the token holds only the given permissions.
        AccessToken.setCurrentAccessToken(new AccessToken("42", List.of(permissions)));
    }

    @Test
    public void appStartSetsUpFacebook() {
        assertEquals("com.lorsaren.ios.loh", activity.getPackageName());
        assertTrue(log("AppActivity").contains("fb login begin.."));
        // Only the activateApp entry is logged at start; appEvents relies on it being entry 0.
        assertEquals(List.of("activateApp com.lorsaren.ios.loh"), log("AppEventsLogger"));
    }

    @Test
    public void loginWithoutFacebookGivesTheDeviceId() {
        Facebook.use_fb = false;
        Facebook.loginFb(5);
        String id = Facebook.getMAC();
        assertTrue(id.length() > "MC:".length());
        // getMAC must give the same id on every call, since the login answer and getUserID are
        // compared against it.
        assertEquals(id, Facebook.getMAC());
        assertEquals(List.of("5:" + id), lua());
        assertEquals(id, Facebook.getUserID());
        // With use_fb off, no login screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void loginByScreen() {
        Facebook.loginFb(3);
        Intent screen = answerScreen(Activity.RESULT_OK, loggedIn("42"));
        // A first login asks only for public_profile.
        assertEquals(List.of("public_profile"), screen.getStringArrayListExtra("permissions"));
        // For example, callback 3 and user 42 give "3:FB:42".
        assertEquals(List.of("3:FB:42"), lua());
        assertEquals("FB:42", Facebook.getUserID());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile"));
    }

    @Test
    public void cancelledOrFailedLoginGivesTheDeviceId() {
        Facebook.loginFb(3);
        answerScreen(Activity.RESULT_CANCELED, null);
        Facebook.loginFb(4);
        answerScreen(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        // A cancel and an error result both fall back to the device id. Neither leaves a token,
        // because a token is only set on success.
        assertEquals(List.of("3:" + Facebook.getMAC(), "4:" + Facebook.getMAC()), lua());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cachedTokenLogsInAtOnceAndLogoutForgetsIt() {
        cachedToken("public_profile");
        Facebook.loginFb(3);
        assertEquals(List.of("3:FB:42"), lua());
        // A token that already holds public_profile answers at once, with no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Facebook.loginOutFb();
        assertNull(AccessToken.getCurrentAccessToken());
        Facebook.loginFb(4);
        // After logout the token is gone, so the next login opens the screen again.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void profile() throws Exception {
        Facebook.getFbUser(6);
        // Without a token, nothing at all is sent to Lua.
        assertEquals(List.of(), lua());

        cachedToken("public_profile");
        Facebook.getFbUser(6);
        JSONObject user = new JSONObject(lua().get(0).substring("6:".length()));
        assertEquals("42", user.getString("id"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("ann.png", user.getString("picture"));
        // Exactly id, name and picture come back, although node 42 also has friends and
        // invitable_friends. So the helper asks /me for just those three fields.
        assertEquals(3, user.length());
    }

    @Test
    public void friends() throws Exception {
        Facebook.getFbFriend(7, 1);
        cachedToken("public_profile");
        Facebook.getFbFriend(8, 1);
        Facebook.getFbFriend(9, 0);
        List<String> lua = lua();
        // Without a token, the answer is the callback id with an empty value.
        assertEquals("7:", lua.get(0));
        // A second argument of 1 answers with the whole invitable_friends response object, which
        // has the array under data.
        JSONObject invitable = new JSONObject(lua.get(1).substring("8:".length()));
        assertEquals("9", invitable.getJSONArray("data").getJSONObject(0).getString("id"));
        // A second argument of 0 answers with the bare friends array, ids 7 and 8.
        JSONArray friends = new JSONArray(lua.get(2).substring("9:".length()));
        assertEquals(2, friends.length());
        assertEquals("8", friends.getJSONObject(1).getString("id"));

        GraphRequest.nodes.clear();
        // With node 42 gone, the graph answers with an unknown-user error, and the helper again
        // sends an empty value.
        Facebook.getFbFriend(10, 1);
        assertEquals("10:", lua().get(3));
    }

    @Test
    public void gameRequest() {
        cachedToken("public_profile");
        Facebook.fbGameRequest("111,222", "Help", "Send a life", 9);
        Intent screen = answerScreen(Activity.RESULT_OK, new Intent().putExtra("request_id", "r1"));
        // The comma-separated string "111,222" is split into two recipients.
        assertEquals(List.of("111", "222"), screen.getStringArrayListExtra("recipients"));
        assertEquals("Help", screen.getStringExtra("title"));
        assertEquals("Send a life", screen.getStringExtra("message"));

        Facebook.fbGameRequest("111", "Help", "Send a life", 9);
        answerScreen(Activity.RESULT_CANCELED, null);
        Facebook.fbGameRequest("111", "Help", "Send a life", 9);
        answerScreen(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        // A sent request answers 1; a cancel and an error both answer -1.
        assertEquals(List.of("9:1", "9:-1", "9:-1"), lua());
    }

    private static void share() {
        // The fourth argument becomes the post's message, the first its link and the fifth its
        // description.
        Facebook.fbShare("https://game.link", "LOH", "caption", "I won", "a fight", "logo.png", "feed", 10);
    }

    private static JSONObject lastPost() throws Exception {
        JSONArray feed = GraphRequest.nodes.get("42").getJSONArray("feed");
        // Exactly one post is expected, so a second share within one test would fail here.
        assertEquals(1, feed.length());
        return feed.getJSONObject(0);
    }

    @Test
    public void shareWithPublishPermission() throws Exception {
        cachedToken("public_profile", "publish_actions");
        share();
        assertEquals(List.of("10:1"), lua());
        assertEquals("I won", lastPost().getString("message"));
        assertEquals("https://game.link", lastPost().getString("link"));
        // With publish_actions already held, the post goes out directly and no screen opens.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareAsksForPublishPermissionFirst() throws Exception {
        cachedToken("public_profile");
        // With a cached token, this answers "3:FB:42" at once, before the share starts.
        Facebook.loginFb(3);
        share();
        Intent screen = answerScreen(Activity.RESULT_OK, loggedIn("42"));
        // Only publish_actions is asked for. The new token keeps public_profile because the same
        // user already held it, so the post that follows is accepted.
        assertEquals(List.of("publish_actions"), screen.getStringArrayListExtra("permissions"));
        assertEquals(List.of("3:FB:42", "10:1"), lua());
        assertEquals("a fight", lastPost().getString("description"));
        assertNull(Facebook.jsonObj);
    }

    @Test
    public void appEvents() {
        Facebook.logEvent("battle_won");
        Facebook.logEventPurchased(0.99f);
        Facebook.logAchievedLevelEvent("5");
        Facebook.logUnlockedAchievementEvent("dragon");
        Facebook.logCompletedTutorialEvent("intro");
        List<String> events = log("AppEventsLogger");
        // Entry 0 is the activateApp line from app start, so this test's events begin at index 1.
        assertEquals("com.lorsaren.ios.loh battle_won Bundle[{}]", events.get(1));
        // 0.99f widened to double prints as 0.9900000095367432, so the amount reaches logPurchase
        // as that double rather than as the text "0.99". The currency is USD.
        assertEquals("com.lorsaren.ios.loh purchase 0.9900000095367432 USD", events.get(2));
        assertEquals("com.lorsaren.ios.loh fb_mobile_level_achieved Bundle[{fb_level=5}]", events.get(3));
        assertTrue(events.get(4).contains("fb_mobile_achievement_unlocked=dragon"));
        assertTrue(events.get(5).contains("fb_content_id=intro"));
        assertTrue(events.get(5).contains("fb_success=1"));

        Facebook.use_fb = false;
        Facebook.logger = null;
        Facebook.logEvent("battle_won");
        Facebook.logEventPurchased(0.99f);
        Facebook.logAchievedLevelEvent("5");
        Facebook.logUnlockedAchievementEvent("dragon");
        Facebook.logCompletedTutorialEvent("intro");
        // With use_fb off and no logger, none of the five calls may log or throw, so the count
        // stays at the six entries from above.
        assertEquals(6, log("AppEventsLogger").size());
    }

    @Test
    public void gotoUrlStartsAView() {
        Facebook.gotoUrl("https://game.link/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://game.link/news"), view.getData());

        // From here, starting an intent that no activity resolves throws. The test requires that
        // gotoUrl then records no view and lets no exception escape.
        shadowOf(activity.getApplication()).checkActivities(true);
        Facebook.gotoUrl("https://game.link/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inviteOpensTheInviteScreen() {
        Facebook.inviteFbFriend("https://game.link/app", "https://game.link/preview.png");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://game.link/app", screen.getStringExtra("applink_url"));
        assertEquals("https://game.link/preview.png", screen.getStringExtra("preview_image_url"));
    }
}
