/*
 * Bridges a Lua game layer to the Facebook Android SDK for login, Graph API queries about the user
 * and friends, game requests, feed posts, app invites and app event logging. All state is static,
 * and initFb must run first: it stores the activity and, when use_fb is true, creates the callback
 * manager, logger and game request dialog and registers their callbacks. Lua passes an integer
 * callback id that is kept in a static field until an asynchronous result arrives, and every
 * answer goes back as a string through actInstance.callLuaFun. The user id lives in fbid, prefixed
 * "FB:" for a Facebook id or "MC:" for a device-derived id.
 */
package com.lorsaren.ios.loh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook{
    /**
     * Shared by the login manager and the game request dialog for their callbacks; it is created
     * only when use_fb is true, so it stays null otherwise.
     */
    public static CallbackManager callbackManager;
    public static GameRequestDialog requestDialog;
    public static AppEventsLogger logger;

    public static AppActivity actInstance;
	/**
	 * Empty until a login path sets it, so getUserID returns "" if called before any login
	 * outcome.
	 */
	public static String fbid = "";
    /**
     * -1 means no Lua callback is pending; fbLoginCallback is reset to -1 after every login
     * outcome, fbShareCallback only after shareAfterLogin, and fbGameRequestCallback keeps its
     * last value.
     */
    public static int fbGameRequestCallback = -1;
    public static int fbShareCallback = -1;
    public static int fbLoginCallback = -1;

    /**
     * Post body of a share; being non-null while fbLoginCallback is -1 is how the login callbacks
     * tell a publish-permission login for a share from a plain login.
     */
    public static JSONObject jsonObj = null;
    
    /**
     * When false, initFb sets up nothing on the Facebook side and loginFb answers at once with a
     * device-derived id.
     */
    public static boolean use_fb = true;
    
    public static void initFb(AppActivity act) {
    	actInstance = act;
   	if(use_fb){
        	callbackManager = CallbackManager.Factory.create();
        	FacebookSdk.sdkInitialize(actInstance.getApplicationContext());
        	// The logger is created only here, so the event logging methods below check it for
        	// null and do nothing when use_fb was false.
        	AppEventsLogger.activateApp(actInstance.getApplication());
        	logger = AppEventsLogger.newLogger(actInstance.getApplication());

    		// Callback registration
    		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                       @Override
                       public void onSuccess(LoginResult loginResult) {
                           AccessToken token = loginResult.getAccessToken();
                           fbid = "FB:" + token.getUserId();
                           Log.d(actInstance.tag,  "fb login success...");
                           Log.d(actInstance.tag,  "fb getRecentlyDeniedPermissions..." + loginResult.getRecentlyDeniedPermissions().toString());
                           Log.d(actInstance.tag,  "fb getRecentlyGrantedPermissions..." + loginResult.getRecentlyGrantedPermissions().toString());

                           // A pending Lua login callback takes precedence; only a login with no
                           // Lua caller and a stored share body goes on to post the share.
                           if (Facebook.fbLoginCallback != -1)
                           {
                               Facebook.actInstance.callLuaFun(Facebook.fbLoginCallback, getUserID());
                           }else if(jsonObj != null){
                                // login was requested to obtain publish permission for a pending share
                                Facebook.shareAfterLogin();
                            }
                           Facebook.fbLoginCallback = -1;
                       }

                       @Override
                       public void onCancel() {
                           Log.d(actInstance.tag,  "fb login onCancel..");
                           // On cancel without a token, or on error, the id falls back to the
                           // device-derived one, so the Lua side still receives a non-empty id.
                           if (AccessToken.getCurrentAccessToken() == null){
                               fbid = "MC:" + Utils.getUniquePsuedoID();
                           }
                           if (Facebook.fbLoginCallback != -1)
                           {
                               Facebook.actInstance.callLuaFun(Facebook.fbLoginCallback, getUserID());
                           }else if(jsonObj != null){
                               // the publish-permission request of a pending share was cancelled
                               actInstance.callLuaFun(fbShareCallback, "-1");
                               jsonObj = null;
                           }

                           Facebook.fbLoginCallback = -1;
                       }

                       @Override
                       public void onError(FacebookException exception) {
                           Log.d(actInstance.tag,  "fb login error.." + exception.toString());
                           // Unlike onCancel, an error replaces fbid even when a current token
                           // exists.
                           fbid = "MC:" + Utils.getUniquePsuedoID();
                           if (Facebook.fbLoginCallback != -1)
                           {
                               Facebook.actInstance.callLuaFun(Facebook.fbLoginCallback, getUserID());
                           }
                           Facebook.fbLoginCallback = -1;
                       }
               });

        	// Results of every dialog shown go to whatever id fbGameRequestCallback holds at that
        	// moment: "1" on success, "-1" on cancel or error.
        	requestDialog = new GameRequestDialog(actInstance);
        	requestDialog.registerCallback(callbackManager,
   		    new FacebookCallback<GameRequestDialog.Result>() {
  		        public void onSuccess(GameRequestDialog.Result result) {
  		        	Log.d(actInstance.tag,  "gamerequest getRequestId:" + result.getRequestId());
  		        	Log.d(actInstance.tag,  "gamerequest result:" + result.toString());
  		            Log.d(actInstance.tag,  "gamerequest success");
  		            actInstance.callLuaFun(Facebook.fbGameRequestCallback, "1");
  		        }			            

  		        public void onCancel() {
  		            Log.d(actInstance.tag,  "gamerequest onCancel");
  		            actInstance.callLuaFun(Facebook.fbGameRequestCallback, "-1");
  		        }			            

  		        public void onError(FacebookException error) {
  		            Log.d(actInstance.tag,  "gamerequest error" + error.toString());
  		            actInstance.callLuaFun(Facebook.fbGameRequestCallback, "-1");
  		        }

   		    });
        	Log.d(actInstance.tag,  "fb login begin..");
   	} 
    }
    
    /**
     * With an existing token, Lua is answered at once with the "FB:" id and no login UI appears;
     * otherwise a read-permission login starts and the registered login callback answers later.
     */
    public static void loginFb(int luafun){
      if(!use_fb){
            // The callback is invoked only when luafun is not -1, and the id is cleared afterwards
            // like the other login paths.
            fbLoginCallback = luafun;
            fbid = "MC:" + Utils.getUniquePsuedoID();
            if (fbLoginCallback != -1){
                Facebook.actInstance.callLuaFun(fbLoginCallback, getUserID());
            }
            fbLoginCallback = -1;
	  }   
    	else{
            AccessToken t_token = AccessToken.getCurrentAccessToken();
            fbLoginCallback = luafun;
            if (t_token != null){
                    Log.d(actInstance.tag,  "fb token exist,don't need login..");
                    fbid =  "FB:" + t_token.getUserId();
                    actInstance.callLuaFun(fbLoginCallback, getUserID());
                    fbLoginCallback = -1;
            }else{
                    LoginManager.getInstance().logInWithReadPermissions(actInstance, Arrays.asList("public_profile"));
            }
        }
    }
    
    public static void loginOutFb(){
		LoginManager.getInstance().logOut();
    }
    
	
    /**
     * Lua is called back only when a token exists and the response carries an object, so a missing
     * token or failed request yields no callback at all.
     */
    public static void getFbUser(int luaFunc){
        if (AccessToken.getCurrentAccessToken() != null){
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (object != null){
                                                Log.d(actInstance.tag,  "user data.." + object.toString());
                                                actInstance.callLuaFun(luaFunc, object.toString());
                                        }
                                }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture");
                request.setParameters(parameters);
                request.executeAsync();
        }

    }
    
    /**
     * cmd 1 queries invitable friends and any other value the friends list; both ask for up to 100
     * entries with id, name and picture, and no token answers "" at once.
     */
    public static void getFbFriend(int luaFunc, int cmd){
        if (AccessToken.getCurrentAccessToken() == null) {
            actInstance.callLuaFun(luaFunc, "");
        } else {
            if (cmd == 1){
                    GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                                        "/me/invitable_friends", new GraphRequest.Callback() {

                                        @Override
                                        public void onCompleted(GraphResponse response) {
                                                Log.d(actInstance.tag, "get invitable_friends over...");
                                                // When the response carries no array, the whole
                                                // response object is passed to Lua instead. An
                                                // error response carries neither and gives "".
                                                if (response.getJSONArray() == null){
                                                        actInstance.callLuaFun(luaFunc, response.getJSONObject() == null ? "" : response.getJSONObject().toString());
                                                }else{
                                                        actInstance.callLuaFun(luaFunc, response.getJSONArray().toString());
                                                }

                                        }
                                });

                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,picture");
                    parameters.putString("limit", "100");
                    request.setParameters(parameters);
                    request.executeAsync();
            }else{

                    GraphRequest request = GraphRequest.newMyFriendsRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONArrayCallback() {
                             @Override
                             public void onCompleted(JSONArray ja, GraphResponse response) {
                                        // A null array, for instance on a failed request, produces
                                        // no callback.
                                        if (ja != null){
                                                actInstance.callLuaFun(luaFunc, ja.toString());
                                        }
                            }
                         });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture");
                parameters.putString("limit", "100");
                request.setParameters(parameters);
                request.executeAsync();
            }
        }
    }
    
    /**
     * Recipients arrive comma-separated and are not trimmed: "12,34" gives ["12", "34"], while
     * "12, 34" gives ["12", " 34"]. Without a token nothing is shown and Lua gets no callback.
     */
    public static void fbGameRequest(String toArr, String title, String msg, int luaFunc){
        if (AccessToken.getCurrentAccessToken() != null){
                fbGameRequestCallback = luaFunc;
                String[] toAry = toArr.split(",");
                ArrayList<String> toList = new ArrayList<String>();
                for (int i=0; i<toAry.length; ++i){
                        toList.add(toAry[i]);
                }
                GameRequestContent cnt = new GameRequestContent.Builder().setMessage(msg).setTitle(title).setRecipients(toList).build();
                requestDialog.show(cnt);
        }
    }
    
    public static void fbShare(String login_url, String name, String caption, String share_title, String description, String logo, String share_type, int luaFunc){
        Log.d(actInstance.tag, "start share...");
        if (AccessToken.getCurrentAccessToken() != null){
        fbShareCallback = luaFunc;
            // With publish permission the post goes out directly; otherwise the body is stored and
            // a publish-permission login is started, finished by the login callbacks.
            if (hasPublishPermission()){
                Log.d(actInstance.tag, "share check has publish perssion...");
                try {
                        jsonObj = new JSONObject();
                        jsonObj.put("message", share_title);
                        jsonObj.put("link", login_url);
                        jsonObj.put("name", name);
                        jsonObj.put("caption", caption);
                        jsonObj.put("description", description);
                        jsonObj.put("picture", logo);
                } catch (JSONException e) {
                        Log.d(actInstance.tag,  "share  JSONException..." + e.toString());
                        e.printStackTrace();
                                    
                        actInstance.callLuaFun(fbShareCallback, "-1");
                        jsonObj = null;
                        return;
                }
                                        
                GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "/me/feed" , jsonObj, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                                Log.d(actInstance.tag, "share  success...");
                                Log.d(actInstance.tag, jsonObj.toString());

                                if (response.getJSONObject() != null){
                                        Log.d(actInstance.tag,  "getJSONObject..." + response.getJSONObject().toString());
                                }

                                if (response.getJSONArray() != null){
                                        Log.d(actInstance.tag,  "getJSONArray..." + response.getJSONArray().toString());
                                }

                                // The error, if any, is only logged; Lua receives "1" whenever the
                                // request completes.
                                if (response.getError() != null){
                                        Log.d(actInstance.tag,  "err:" + response.getError().toString());
                                }
			
                                actInstance.callLuaFun(fbShareCallback, "1");
                        }
                });
                request.executeAsync();
            } else {
                Log.d(actInstance.tag, " share check no publish perssion...");
                try {
                        // The body is stored before the permission login so that the login success
                        // callback can post it through shareAfterLogin.
                        jsonObj = new JSONObject();
                        jsonObj.put("message", share_title);
                        jsonObj.put("link", login_url);
                        jsonObj.put("name", name);
                        jsonObj.put("caption", caption);
                        jsonObj.put("description", description);
                        jsonObj.put("picture", logo);
                } catch (JSONException e) {
                        Log.d(actInstance.tag,  "share  JSONException..." + e.toString());
                        e.printStackTrace();
                        // Left null, the coming login is not treated as a share by the login
                        // callbacks.
                        jsonObj = null;
                }	
                // request publish perssion
                LoginManager.getInstance().logInWithPublishPermissions(actInstance, Arrays.asList("publish_actions"));
            }		
        }
    }
    
    /**
     * Posts the stored body with the current token, then reports "1", resets fbShareCallback and
     * clears jsonObj so later logins are not taken for shares.
     */
    public static void shareAfterLogin(){
    	GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "/me/feed" , jsonObj, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                            Log.d(actInstance.tag, "share  success...");
                            actInstance.callLuaFun(fbShareCallback, "1");
                            fbShareCallback = -1;
                        jsonObj = null;
                    }
            });
            request.executeAsync();
    }
    
    /**
     * True only when a current token exists and its granted permissions include publish_actions.
     */
    public static boolean hasPublishPermission() {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
    
    public static String getUserID(){
    	return fbid;
    }
    
    /**
     * Builds the same device-derived "MC:" form that the fallback login paths store, without
     * changing fbid.
     */
    public static String getMAC(){
    	return "MC:" + Utils.getUniquePsuedoID();
    }
    
    /**
     * Sends the keyword as a custom app event; it is skipped when no logger was created.
     */
    public static void logEvent(String keyword){
    	Log.i(actInstance.tag, "Tapjoy SDK connected ok");
    	Log.d(actInstance.tag,  "logEvent..." + keyword);
    	if (logger != null){
    	    logger.logEvent(keyword);
    	}
    }
    
    /**
     * Opens the URL with ACTION_VIEW; if no installed app handles it, the exception is only
     * logged.
     */
    public static void gotoUrl(String url){
    	try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Facebook.actInstance.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
            Log.d(actInstance.tag, "no app opens the url..." + e.toString());
        }
    }
    
    /**
     * The float widens to double inside BigDecimal.valueOf, so 0.99f is logged as
     * 0.9900000095367432; the currency is always USD.
     */
    public static void logEventPurchased(float value){
            if (logger != null){
                logger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance("USD"));
            }
    }

    //邀请好友
    public static void inviteFbFriend(String applinkurl, String previewImageUrl){
        // The invite dialog is shown only when the SDK reports it can be; no result is passed back
        // to Lua.
        if (AppInviteDialog.canShow()) {
          AppInviteContent content = new AppInviteContent.Builder()
              .setApplinkUrl(applinkurl)
              .setPreviewImageUrl(previewImageUrl)
              .build();
          AppInviteDialog.show(actInstance, content);
        }
    }

    // 等级
    public static void logAchievedLevelEvent(String level){

        // The level string is sent as the fb_level parameter of the level-achieved event.
        Bundle params = new Bundle();
        params.putString("fb_level", level);
        if (logger != null){
            logger.logEvent("fb_mobile_level_achieved", params);
        }
    }
    
 // 成就解锁
  public static void logUnlockedAchievementEvent(String achievement) {
       Bundle params = new Bundle();
         // The achievement goes under a parameter key identical to the event name.
         params.putString("fb_mobile_achievement_unlocked", achievement);
        if (logger != null){
            logger.logEvent("fb_mobile_achievement_unlocked", params);
        }
  }
  
//教程完成
 public static void logCompletedTutorialEvent(String content_id) {
   Bundle params = new Bundle();
      params.putString("fb_content_id", content_id);
      // fb_success is always 1, so every call records a successful completion.
      params.putInt("fb_success", 1);
      if (logger != null){
          logger.logEvent("fb_mobile_tutorial_completion", params);
      }
}





}
