/*
 * Hosts a native game activity and connects it to ad, analytics, messaging and remote config
 * libraries. Native code calls the public methods to show ads, vibrate, check connectivity and
 * push analytics events, and Java reports logs, errors, reward grants, ad events and config values
 * back through the native methods. onCreate starts AppLovin setup on a worker thread, a watcher
 * thread that reloads ads when internet returns, and asynchronous Firebase and AppsFlyer lookups
 * whose results land in fields read by getters. The adOnDisplay flag and the two volatile ad
 * wrapper fields are shared by the UI thread, the SDK setup thread, the watcher and ad callbacks.
 */
package com.taltanex.gametothink;

import android.app.NativeActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.appmetrica.analytics.AppMetrica;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MainActivity extends NativeActivity {
  static {
    // The static initializer runs when the class is initialized, before onCreate, so every native
    // call below has its implementation loaded.
    System.loadLibrary("NumbersGame");
  }

  // native methods implemented in C++
  native void nativeLog(String message);
  native void nativeError(String message);
  /**
   * Called from the rewarded wrapper's onAdHidden with the uid and reward name stored at open time
   * and the amount the ad network granted.
   */
  native void nativeUserReward(String uid, String reward_type, int reward_amount);
  /**
   * Receives each ad event name with the same JSON payload that is sent to AppsFlyer and Firebase.
   */
  native void nativeNerveEvent(String event_name, String payload);
  /**
   * Receives one flat JSON object holding every str_, long_, bool_ and double_ remote config key
   * with its typed value, after each successful activation and also after a failed fetch.
   */
  native void nativeRemoteConfigParametersUpdated(String json);
  /**
   * Must return the text of a JSON object; its entries become remote config defaults, and text
   * that fails to parse throws a RuntimeException out of onCreate.
   */
  native String nativeRemoteConfigParameters();


  // sdk keys
  private static final String SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // get service to track play market integration
    GoogleApiAvailability api = GoogleApiAvailability.getInstance();
    int resultCode = api.isGooglePlayServicesAvailable(this);
    String error_string = api.getErrorString(resultCode);
    // The description for the result code is sent through nativeError whatever the code is,
    // including when services are available.
    nativeError(error_string);

    // init component
    applovin_init();
    // The watcher starts right after applovin_init returns, while the ad wrapper fields may still
    // be null because SDK setup runs on its own thread; the watcher checks them for null.
    start_internet_watcher();
    start_firebase_fcm();
    start_firebase_remote_config();
    start_firebase_analytics();
    // The AppsFlyer UID is read synchronously, unlike the Firebase token and instance id, whose
    // getters return null until their callbacks have run.
    appsflyer_device_id = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    nativeLog("Fetching Appsflyer device ID SUCCESS: "+ appsflyer_device_id);
  }

  /**
   *  Interstitial
   **/
  public void applovin_open_interstitial_ad() {
    // The wrapper stays null until applovin_init has built it, so calls made before that, or after
    // a failed setup, do nothing.
    if(interstitialAd != null) {
      if(interstitialAd.interstitialAd.isReady()) {
        // Set before showAd so applovin_is_interstitial_on_display reports true at once; the hide
        // and display-failure callbacks set it back to false.
        adOnDisplay = true;
        interstitialAd.interstitialAd.showAd();
      }else{
        // With no ad ready this call only starts a load, so the caller has to call again later to
        // show an ad.
        interstitialAd.interstitialAd.loadAd();
      }
    }
  }
  public void applovin_load_interstitial_ad() {
    if(interstitialAd != null) {
      interstitialAd.interstitialAd.loadAd();
    }
  }
  public boolean applovin_is_interstitial_on_display() {
    // The flag is shared by both ad types: the rewarded wrapper sets and clears it as well.
    return adOnDisplay;
  }

  /**
   *  Rewarded Ad
   **/
  public void applovin_open_rewarded_ad(String uid, String reward, int amount)
  {
    // When no rewarded ad is ready, nothing is loaded and the request details are not stored.
    if(rewardedAd != null) {
      if(rewardedAd.rewardedAd.isReady()) {
        adOnDisplay = true;
        rewardedAd.rewardedAd.showAd();
        // These values are stored just after showAd and reported through nativeUserReward when a
        // granted ad is hidden; onUserRewarded replaces amount with the network's amount.
        rewardedAd.uid     = uid;
        rewardedAd.reward  = reward;
        rewardedAd.amount  = amount;
      }
    }
  }
  public void applovin_load_rewarded_ad() {
    if(rewardedAd != null) {
      rewardedAd.rewardedAd.loadAd();
    }
  }


  /**
   *  MAX mediation debugger
   **/
  public void applovin_show_debugger() {
    AppLovinSdk.getInstance( this ).showMediationDebugger();
  }

  @Override
  public void onWindowFocusChanged( boolean hasFocus )
  {
    super.onWindowFocusChanged( hasFocus );
    if ( hasFocus )
    {
      // Reapplying the flags on each focus gain restores fullscreen after another window, such as
      // a shown ad, has held focus.
      hideSystemUi();
    }
  }

  private void hideSystemUi()
  {
    // Hides the status and navigation bars, lays content out behind them with a stable layout so
    // showing or hiding them does not resize it, and sticky immersive mode lets a swipe reveal the
    // bars only for a while.
    getWindow().getDecorView().setSystemUiVisibility(
      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
  }



  /**
   * Init applovin
   **/
  private boolean adOnDisplay;
  /**
   * On the first call this only schedules SDK initialization and wrapper creation on a worker
   * thread, so the ad fields are still null when it returns.
   */
  public void applovin_init()
  {
    // A second call after initialization (the activity recreated) only builds this instance's ad
    // wrappers.
    if( AppLovinSdk.getInstance(this).isInitialized())
    {
      interstitialAd = new InterstitialAds(this);
      rewardedAd = new RewardedAds(this);
      return;
    }

    // A new single-thread executor is made for each call, and the task shuts it down at the end so
    // its thread ends once the work is done.
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executorService.execute(() -> {

      // Any Throwable during setup is caught and ignored, which leaves the wrappers null and makes
      // every ad method a no-op.
      try {
        // agree GDPR law
        AppLovinPrivacySettings.setHasUserConsent( true, this );
        AppLovinPrivacySettings.setIsAgeRestrictedUser( false, this );

        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(SDK_KEY, this);
        builder.setMediationProvider(AppLovinMediationProvider.MAX);
        // The completion listener does nothing; the wrappers below are created right after
        // initialize is called, without waiting for it to finish.
        AppLovinSdk.getInstance(this).initialize(builder.build(), new AppLovinSdk.SdkInitializationListener() {
          @Override
          public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
          }
        });

        adOnDisplay = false;
        AppLovinSdk.getInstance(this).setMediationProvider( AppLovinMediationProvider.MAX );
        // Each wrapper constructor starts a first load when network_is_connected is true; the
        // volatile fields make the new wrappers visible to the watcher thread and the UI thread.
        interstitialAd = new InterstitialAds(this);
        rewardedAd = new RewardedAds(this);

      }
      catch (Throwable e)
      {
        // catch errors, e.g. Applovin not available etc
      }

      // release thread, don't prolong
      executorService.shutdown();
    });
  }

  // vibrate
  public void vibrate(int milliseconds)
  {
    // createOneShot needs a positive duration and API level 26 or higher; zero or a negative value
    // makes it throw IllegalArgumentException.
    Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    vibe.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
  }

  // checking how network is connected
  public boolean network_is_connected()
  {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // True whenever any active network exists, even one with no route to the internet;
    // internet_is_connected covers reachability.
    return activeNetwork != null;
  }

  // checking how internet is connected
  public boolean internet_is_connected_impl()
  {
    try
    {
      // Exit code 0 means a reply came back. A failed start or an interrupted wait falls through
      // to false. destroy closes the process's streams.
      Process process = Runtime.getRuntime().exec("ping -c 1 google.com");
      // waitFor blocks the calling thread until ping exits, which can take seconds, so the watcher
      // runs it off the UI thread.
      try { return (process.waitFor() == 0); } finally { process.destroy(); }
    }
    catch (Exception ignored)
    {
    }
    return false;
  }
  /**
   * The watcher thread started by start_internet_watcher; onDestroy interrupts it.
   */
  Thread backgroundThread;
  /**
   * Volatile so the value written by the watcher is seen by threads that call
   * internet_is_connected; it stays false until the first ping finishes.
   */
  private volatile boolean internet_is_connected_state;
  public boolean internet_is_connected()
  {
    // Returns the watcher's cached result instead of pinging, so it is cheap to call from any
    // thread but can be up to about ten seconds old.
    return internet_is_connected_state;
  }

  public boolean is_online()
  {
    return network_is_connected() && internet_is_connected();
  }

  // returns 1 on first run, 2 after an upgrade, -1 after a downgrade, 0 for the same version
  private int check_first_run(int version_code)
  {
    SharedPreferences prefs = getSharedPreferences("NerveGame_0", MODE_PRIVATE);
    // The default of -1 stands for no saved value. For example, saved 5 and current 7 gives 2, and
    // saved 7 and current 5 gives -1. A version_code of -1 matches the default and gives 0.
    int saved_version_code = prefs.getInt("version_code", -1);
    int result;
    if (version_code == saved_version_code)
    {
      result = 0;
    }
    else if (saved_version_code == -1)
    {
      result = 1;
    }
    else if (version_code > saved_version_code)
    {
      result = 2;
    }
    else
    {
      result = -1;
    }
    // The current code is saved on every call, so a second call with the same value returns 0;
    // apply writes to disk asynchronously.
    prefs.edit().putInt("version_code", version_code).apply();
    return result;
  }

  private void start_internet_watcher()
  {
    // Resetting to false before the thread starts means a first successful ping counts as a fresh
    // connection and triggers ad loads.
    internet_is_connected_state = false;
    Runnable runnable_watcher = new Runnable() 
    {
      @Override
      public void run() {
        try
        {
          // The loop ends when the activity is destroyed or when the sleep is interrupted.
          while(!isDestroyed()){

            boolean internet_is_connected_state_prev = internet_is_connected_state;

            internet_is_connected_state = internet_is_connected_impl();

            if(internet_is_connected_state_prev != internet_is_connected_state)
            {
              nativeLog("internet_is_connected_state: "+ internet_is_connected_state);
            }

            // internet connected recently
            if(!internet_is_connected_state_prev && internet_is_connected_state)
            {
              // Either wrapper may still be null if SDK setup has not finished or has failed; ads
              // that are already ready are left alone.
              if (interstitialAd != null)
              {
                if(!interstitialAd.interstitialAd.isReady())
                {
                  nativeLog("interstitialAd.loadAd(): load in background");
                  interstitialAd.interstitialAd.loadAd();
                }
              }

              if (rewardedAd != null)
              {
                if(!rewardedAd.rewardedAd.isReady())
                {
                  nativeLog("rewardedAd.loadAd(): load in background");
                  rewardedAd.rewardedAd.loadAd();
                }
              }
            }

            // check again in 10 seconds
            Thread.sleep(10000);
          }
        } catch (InterruptedException e) {
          // onDestroy interrupts the sleep and ends the thread; an interrupt that lands in the ping
          // ends it after the next sleep.
        }
      }
    };
    backgroundThread = new Thread( runnable_watcher );
    backgroundThread.start();
  }

  @Override
  protected void onDestroy() {
    // The interrupt wakes the watcher from its sleep; the isDestroyed check also stops the loop
    // after the next ping.
    backgroundThread.interrupt();
    super.onDestroy();
  }


  /**
   * Set by the FCM callback; stays null until it runs and holds "empty_token" if the fetch failed.
   */
  private String firebase_device_token;
  private String appsflyer_device_id;
  public String get_firebase_device_token ()   {return firebase_device_token;}
  public String get_appsflyer_device_id   ()   {return appsflyer_device_id;}


  /**
   * Set by the analytics callback; stays null until it runs and holds "empty_instance_id" if the
   * fetch failed.
   */
  private String firebase_app_instance_id;
  public String get_firebase_app_instance_id()  {return firebase_app_instance_id;}


  /**
   * PUSH EVENTS to AppsFlyer
   **/
  public static Map<String, Object> MaxAd2Map(MaxAd ad) {

    // Builds the payload shared by all ad events from the MaxAd's getters under fixed key names;
    // currency is always the string "USD" and revenue is the SDK's double.
    Map<String, Object> src = new HashMap<>();

    src.put( "placement"          , ad.getPlacement() );
    src.put( "revenue"            , ad.getRevenue() );
    src.put( "creative_id"        , ad.getCreativeId() );
    src.put( "network_name"       , ad.getNetworkName() );
    src.put( "network_placement"  , ad.getNetworkPlacement() );
    src.put( "ad_unit_id"         , ad.getAdUnitId() );
    src.put( "ad_format"          , ad.getFormat() );
    src.put( "waterfall_info"     , ad.getWaterfall() );
    src.put( "revenue_precision"  , ad.getRevenuePrecision() );
    src.put( "currency"           , "USD" );

    return src;
  }

  // push appsflyer event with contents
  public boolean push_appsflyer_event(String event_name, String payload_json) {
    nativeLog("push_appsflyer_event()");
    try
    {
      // A payload given as the text "null" skips sending entirely; invalid JSON is reported
      // through nativeError, and the method returns false in every case.
      if(!Objects.equals(payload_json, "null"))
      {
        ObjectMapper objectMapper = new ObjectMapper();
        // Jackson maps JSON integers to Integer or Long by size, decimals to Double, and objects
        // and arrays to Map and List.
        Map<String, Object> payload = objectMapper.readValue(payload_json, HashMap.class);
        // Delivery happens asynchronously; the listener reports success or the error code and
        // description through the native log methods.
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), event_name, payload,
          new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
              nativeLog("[APPSFLYER]Event sent successfully");
            }

            @Override
            public void onError(int i, String s) {
              nativeError("[APPSFLYER]Event failed to be sent:" +
                  "Error code: " + i + "Error description: " + s);
            }
          });
      }
    }
    catch (JsonProcessingException e)
    {
      nativeError(e.toString());
    }
    return false;
  }

  /**
   * Copies only String, Double, Integer and Float values; Long, Boolean, null, nested maps and
   * lists are skipped. For example, {"a":"x","n":3,"f":1.5,"b":true} gives putString a, putInt n
   * and putDouble f, and b is dropped.
   */
  public static Bundle mapToBundle(Map<String, Object> source) throws Exception {
    Bundle bundle = new Bundle();
    for (Map.Entry<String, Object> entry : source.entrySet()) {
      if ( entry.getValue() instanceof String )
      {
        bundle.putString(entry.getKey(), (String)entry.getValue() );
      }
      else if ( entry.getValue() instanceof Double )
      {
        bundle.putDouble(entry.getKey(), (Double)entry.getValue() );
      }
      else if ( entry.getValue() instanceof Integer )
      {
        bundle.putInt(entry.getKey(), (Integer)entry.getValue() );
      }
      else if ( entry.getValue() instanceof Float )
      {
        bundle.putFloat(entry.getKey(), (Float)entry.getValue() );
      }
    }
    return bundle;
  }

  public boolean push_firebase_event(String event_name, String payload_json)
  {
    nativeLog("push_firebase_event()");
    try
    {
      // JSON errors go to nativeError, while any other exception is rethrown as a RuntimeException
      // to the caller; the return value is always false.
      if(!Objects.equals(payload_json, "null"))
      {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> payload = objectMapper.readValue(payload_json, HashMap.class);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = mapToBundle( payload );
        firebaseAnalytics.logEvent(event_name, bundle);
      }
    }
    catch (JsonProcessingException e)
    {
      nativeError(e.toString());
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    return false;
  }

  public boolean push_appmetrica_event(String event_name, String payload_json)
  {
    nativeLog("push_appmetrica_event()");
    try
    {
      if(!Objects.equals(payload_json, "null"))
      {
        // AppMetrica receives the raw JSON text without parsing here, and this is the only path
        // that returns true.
        AppMetrica.reportEvent(event_name, payload_json);
        return true;
      }
    }
    catch (Exception ex)
    {
      nativeError(ex.toString());
    }
    return false;
  }

  private void push_ad_impression_max_event(String event_name, MaxAd ad)
  {
    // The same JSON text goes to AppsFlyer, Firebase and native code in that order, so a
    // RuntimeException from push_firebase_event stops the native call.
    JSONObject json = new JSONObject(MaxAd2Map(ad));
    String payload_json = json.toString();
    push_appsflyer_event      (event_name, payload_json );
    push_firebase_event      (event_name, payload_json );
    nativeNerveEvent(event_name, payload_json);
  }
  /**
   * The four event helpers differ only in the fixed event name, and both ad wrappers use them, so
   * an event name alone does not say which ad type raised it.
   */
  private void push_ad_impression_max_display(MaxAd ad)
  {
    push_ad_impression_max_event("ad_impression_max_display", ad);
  }
  private void push_ad_impression_max_paid(MaxAd ad)
  {
    push_ad_impression_max_event("ad_impression_max_paid", ad);
  }
  private void push_ad_impression_max_hidden(MaxAd ad)
  {
    push_ad_impression_max_event("ad_impression_max_hidden", ad);
  }
  private void push_ad_impression_max_clicked(MaxAd ad)
  {
    push_ad_impression_max_event("ad_impression_max_clicked", ad);
  }

  // firebase
  private void start_firebase_fcm()
  {
    // The token arrives asynchronously on completion; on failure "empty_token" is stored so the
    // getter returns a non-null value after the callback.
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
    {
      @Override
      public void onComplete(Task<String> task)
      {
        if (!task.isSuccessful()) {
          nativeError("Fetching FCM registration token failed " + task.getException());
          firebase_device_token = "empty_token";
          return;
        }
        else
        {
          firebase_device_token = task.getResult();
          nativeLog("Fetching FCM registration token SUCCESS: "+ firebase_device_token);
        }
      }
    });
  }

  /**
   * Only keys with one of the four prefixes are forwarded, each read with the matching typed
   * getter; for example, a key long_level set to "3" becomes "long_level":3 in the JSON.
   */
  private void onRemoteConfigUpdated() {
    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    Map<String, Object> map = new HashMap<>();
    // str_
    firebaseRemoteConfig.getKeysByPrefix("str_").forEach((key)->{
      String value = firebaseRemoteConfig.getString(key);
      map.put(key, value);
    });

    // long_
    firebaseRemoteConfig.getKeysByPrefix("long_").forEach((key)->{
      Long value = firebaseRemoteConfig.getLong(key);
      map.put(key, value);
    });

    // bool_
    firebaseRemoteConfig.getKeysByPrefix("bool_").forEach((key)->{
      Boolean value = firebaseRemoteConfig.getBoolean(key);
      map.put(key, value);
    });

    // double_
    firebaseRemoteConfig.getKeysByPrefix("double_").forEach((key)->{
      Double value = firebaseRemoteConfig.getDouble(key);
      map.put(key, value);
    });

    try {
      // A serialization failure is rethrown as a RuntimeException from inside the task callback
      // that called this method.
      String json = new ObjectMapper().writeValueAsString(map);
      nativeLog(json);
      nativeRemoteConfigParametersUpdated(json);
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  private void start_firebase_remote_config()
  {
    try
    {

      // With a minimum fetch interval of 3600 seconds, fetchAndActivate reuses cached values when
      // the last fetch was less than an hour ago.
      FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(3600)
        .build();
      FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);

      ObjectMapper objectMapper = new ObjectMapper();
      // Defaults come from the native side, so keys the native code declares have values before
      // any fetch succeeds.
      Map<String, Object> payload = objectMapper.readValue(nativeRemoteConfigParameters(), HashMap.class);
      FirebaseRemoteConfig.getInstance().setDefaultsAsync( payload )
        .addOnCompleteListener(new OnCompleteListener<Void>()
        {
          @Override
          public void onComplete(Task<Void> task)
          {
            if (task.isSuccessful()) {
              nativeLog("setDefaultsAsync SUCCESS");
            } else {
              nativeError("setDefaultsAsync FAILED: " + task.getException());
            }
          }
        });

      // Activates values fetched earlier and kept on the device. Passing the activity scopes the
      // listener to it, so the listener is removed when the activity stops.
      FirebaseRemoteConfig.getInstance().activate().addOnCompleteListener(this,
        new OnCompleteListener<Boolean>() {
          @Override
          public void onComplete(Task<Boolean> task) {

            if (task.isSuccessful())
            {
              boolean updated = task.getResult();
              nativeLog("[REMOTE CONFIG]: activate config params SUCCESS: "+updated );
              onRemoteConfigUpdated();
            } else {
              nativeError("[REMOTE CONFIG]: activate config params FAILED");
            }

          }
        });

    }
    catch (JsonProcessingException e)
    {
      throw new RuntimeException(e);
    }

    // A failed fetch still forwards the current values, defaults or earlier activated ones, so
    // native code gets a config either way; during startup onRemoteConfigUpdated can run twice,
    // once here and once from activate above.
    FirebaseRemoteConfig.getInstance().fetchAndActivate()
      .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
        @Override
        public void onComplete(Task<Boolean> task) {
          if (task.isSuccessful()) {
            boolean updated = task.getResult();
            nativeLog("[REMOTE CONFIG]: Config params updated: " + updated);
            onRemoteConfigUpdated();
          } else {
            nativeError("[REMOTE CONFIG]: Fetch failed");
            onRemoteConfigUpdated();
          }
        }
      });

    // Real-time updates are not active until activated, so each update is activated first and only
    // a successful activation is forwarded to native code.
    FirebaseRemoteConfig.getInstance().addOnConfigUpdateListener(new ConfigUpdateListener() {
      @Override
      public void onUpdate(ConfigUpdate remoteConfigUpdate) {
        nativeLog("Updated keys: " + remoteConfigUpdate.getUpdatedKeys());

        FirebaseRemoteConfig.getInstance().activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
          @Override
          public void onComplete(Task<Boolean> task) {
            if (task.isSuccessful())
            {
              boolean updated = task.getResult();
              nativeLog("[REMOTE CONFIG]: Config params updated: " + updated);
              onRemoteConfigUpdated();
            }
            else
            {
              nativeError("[REMOTE CONFIG]: Fetch failed");
            }
          }
        });
      }

      @Override
      public void onError(FirebaseRemoteConfigException error) {
        nativeError("Config update error with code: " + error.getCode() + error.getMessage());
      }
    });


  }

  private void start_firebase_analytics() {
    // The id arrives asynchronously; on failure "empty_instance_id" is stored and the failure goes
    // to nativeLog rather than nativeError.
    FirebaseAnalytics.getInstance(this).getAppInstanceId()
      .addOnCompleteListener( new OnCompleteListener<String>(){
        @Override
        public void onComplete(Task<String> task) {
          if (!task.isSuccessful()) {
            nativeLog("Fetching Firebase App instance id failed " + task.getException());
            firebase_app_instance_id = "empty_instance_id";
            return;
          }
          else
          {
            firebase_app_instance_id = task.getResult();
            nativeLog("Fetching Firebase App token SUCCESS: "+ firebase_app_instance_id);
          }
        }
      });
  }

  /**
   * INTERSTITIAL
   **/

  private volatile InterstitialAds interstitialAd;
  /**
   * Wraps one MaxInterstitialAd and serves as its ad and revenue listener: callbacks log, forward
   * display, click, hide and revenue events, keep the outer adOnDisplay flag current and reload
   * after a failure or a hide.
   */
  private class InterstitialAds implements MaxAdListener, MaxAdRevenueListener
  {
    private MainActivity activity;
    private MaxInterstitialAd interstitialAd;

    public InterstitialAds(MainActivity activity)
    {
      this.activity = activity;

      // prod key
      this.interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", activity );

      // Listeners are attached before the first loadAd so the load callbacks reach this object.
      this.interstitialAd.setListener( this );
      this.interstitialAd.setRevenueListener( this );

      if(activity.network_is_connected())
      {
        this.interstitialAd.loadAd();
      }
    }

    // Max Interstitial Listener
    public void onAdLoaded(final MaxAd ad) {
      activity.nativeLog("InterstitialAds::onAdLoaded");
    }

    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
      activity.nativeLog("InterstitialAds::onAdLoadFailed");
      // adOnDisplay is the outer activity's field, so a failed load here also clears the flag that
      // the rewarded wrapper uses.
      adOnDisplay = false;

      if(activity.network_is_connected())
      {
        // A retry starts at once when a network is present, and every failed retry starts another;
        // with no network, the watcher reloads once internet returns.
        interstitialAd.loadAd();
      }
    }

    public void onAdClicked(final MaxAd ad) {
      activity.nativeLog("InterstitialAds::onAdClicked");
      activity.push_ad_impression_max_clicked(ad);
    }

    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
      activity.nativeLog("InterstitialAds::onAdDisplayFailed");
      adOnDisplay = false;

      if(activity.network_is_connected())
      {
        interstitialAd.loadAd();
      }
    }

    public void onAdDisplayed(final MaxAd ad) {
      activity.nativeLog("InterstitialAds::onAdDisplayed");
      // Set again when display is confirmed, because a show can also happen without
      // applovin_open_interstitial_ad setting it first.
      adOnDisplay = true;
      activity.push_ad_impression_max_display(ad);

    }

    public void onAdHidden(final MaxAd ad) {
      activity.nativeLog("InterstitialAds::onAdHidden");
      // The flag is cleared before the hidden event is sent, and a reload prepares the next ad.
      adOnDisplay = false;

      activity.push_ad_impression_max_hidden(ad);

      if(activity.network_is_connected())
      {
        interstitialAd.loadAd();
      }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
      activity.nativeLog("InterstitialAds::onAdRevenuePaid");
      // The paid event carries the ad's revenue and precision through MaxAd2Map.
      activity.push_ad_impression_max_paid(ad);
    }
  }
  /**
   * INTERSTITIAL
   **/


  /**
   * REWARDED
   **/
  private volatile RewardedAds rewardedAd;
  /**
   * Wraps one MaxRewardedAd with the same logging, event and reload behavior as the interstitial
   * wrapper, and also holds the reward request made at open time and whether the network granted
   * it.
   */
  private class RewardedAds implements MaxAdListener, MaxAdRevenueListener, MaxRewardedAdListener
  {
    private MainActivity activity;
    private MaxRewardedAd rewardedAd;
    
    /**
     * uid, reward and amount are written by applovin_open_rewarded_ad and read when a granted ad
     * is hidden.
     */
    public String uid;
    public String reward;
    public int    amount;
    /**
     * Set by onUserRewarded and cleared by userReward, so each grant is reported once.
     */
    private boolean rewarded;


    // always reports the reward requested when the ad was opened
    private void userReward(String uid, String reward, int amount)  {activity.nativeUserReward(uid, this.reward, amount);}
    /**
     * Reports the stored request, then clears it to empty strings and zero.
     */
    private void userReward() {
      // For example, opening with "u1", "coins", 10 and a network grant of 5 reports "u1",
      // "coins", 5, then leaves "", "", 0.
      userReward(uid, reward, amount);
      uid     = "";
      reward  = "";
      amount  = 0;
      rewarded = false;
    }

    public RewardedAds(MainActivity activity)
    {
      this.activity = activity;
      this.rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID", activity );

      this.rewardedAd.setListener( this );
      this.rewardedAd.setRevenueListener( this );

      if(activity.network_is_connected())
      {
        this.rewardedAd.loadAd();
      }
    }

    // Max Rewarded Ad Listener
    public void onAdLoaded(final MaxAd ad) {
      activity.nativeLog("RewardedAds::onAdLoaded");
    }

    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
      activity.nativeLog("RewardedAds::onAdLoadFailed");
      adOnDisplay = false;

      if(activity.network_is_connected())
      {
        rewardedAd.loadAd();
      }
    }

    public void onAdClicked(final MaxAd ad) {
      activity.nativeLog("RewardedAds::onAdClicked");
      activity.push_ad_impression_max_clicked(ad);
    }

    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
      activity.nativeLog("RewardedAds::onAdDisplayFailed");
      adOnDisplay = false;

      if(activity.network_is_connected())
      {
        rewardedAd.loadAd();
      }
    }

    public void onAdDisplayed(final MaxAd ad) {
      activity.nativeLog("RewardedAds::onAdDisplayed");
      // The flag is shared with the interstitial wrapper, so while a rewarded ad shows,
      // applovin_is_interstitial_on_display also returns true.
      adOnDisplay = true;
      activity.push_ad_impression_max_display(ad);

    }

    public void onAdHidden(final MaxAd ad) {
      activity.nativeLog("RewardedAds::onAdHidden");
      adOnDisplay = false;
      // The stored request is reported and cleared here only when the network granted a reward.
      if(rewarded)
      {
        userReward();
      }

      activity.push_ad_impression_max_hidden(ad);

      if(activity.network_is_connected())
      {
        rewardedAd.loadAd();
      }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
      activity.nativeLog("RewardedAds::onAdRevenuePaid");
      activity.push_ad_impression_max_paid(ad);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
      // Kept for the report on hide: the stored reward name with the network's amount.
      amount = reward.getAmount();
      // Reporting waits for onAdHidden, so native code learns of the grant only after the ad
      // closes.
      rewarded = true;
    }
  }




}
