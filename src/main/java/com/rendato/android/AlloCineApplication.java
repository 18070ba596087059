/*
 * Holds the process-wide state that activities report into through static hooks, and sets up
 * tracking when the app starts. onCreate stores screen, locale, preference and device data, sends
 * the push-enabled status, loads the IOL session class by reflection for German builds, and starts
 * the content loader. Activities are expected to call activityCreated, activityResume,
 * activityPause and activityStopped from their own lifecycle. Those calls share the static flags
 * that decide when an interstitial ad is shown, and the current activity and agent that Capptain
 * tags go through.
 */
package com.rendato.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.at.ATTag;
import com.rendato.android.activitiesfragment.FeatureLastFragment;
import com.rendato.android.activitiesfragment.HelloTutoActivity;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.CacheManager;
import com.rendato.android.helper.DeviceManager;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import roboguice.application.RoboApplication;
import roboguice.util.Ln;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AlloCineApplication extends RoboApplication {

    // Starts true, so the very first resume after launch shows no interstitial; activityCreated
    // and configuration changes set it back to true, so moving within the app or rotating the
    // screen shows no ad.
    private static boolean comeFromThisTask = true;
    private static boolean backButtonPressed = false;
    // Time of the last pause or external launch, in milliseconds; 0 means none pending, which
    // makes the elapsed-time check in activityResume always exceed TIME_VIEW_EXTERNAL.
    private static long timeExternalActivityCreated = 0;
    private static final long TIME_VIEW_EXTERNAL = 2000;
    // Set on resume and cleared on pause only when Capptain is enabled, except that
    // activityResume(Activity, boolean) always sets it; while it is null, tagCapptain defers its
    // tag into tempName and tempBundle.
    private static Activity currentActivity;
    private static String activityName;
    // Name and bundle from the first tagCapptain on the current activity, reused by
    // capptainReloadActivity when it restarts the agent activity.
    private static Bundle activityBundle;
    private static Bundle tempBundle;
    private static String tempName;
    private static CapptainAgent currentCaptainAgent;
    // Nothing shown here sets this to true, so activityPause always ends the agent activity when
    // an agent exists.
    private static boolean lastCapptainAgent = false;
    // Only the most recently started job name is kept, and it is ended before the agent activity
    // in activityPause and tagCapptainOnSameActivity.
    private static String runningJob;

    // IOL
    public static Method iolActivityStart;
    public static Method iolActivityStop;
    public static Class<Enum> iolTagType;
    public static Method iolTagger;
    public static Class iolAgof;

    // Receives messages whose what field is the hash code of the activity that queued them, from
    // tagCapptainOnSameActivity after 3000 ms.
    protected static Handler capptainReloadActivity = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (XitiCommand.capptainEnabled()) {
                // Drops the message if another activity became current in the meantime. If not, it
                // ends the renamed agent activity and starts it again under the name and bundle
                // last stored by tagCapptain.
                if ((null != currentActivity) && currentActivity.hashCode() == msg.what) {
                    if (currentCaptainAgent != null) {
                        currentCaptainAgent.endActivity();
                    }
                    currentCaptainAgent = CapptainAgent.getInstance(currentActivity);
                    currentCaptainAgent.startActivity(currentActivity, activityName, activityBundle);
                }
            }
        }

    };

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void addApplicationModules(List<com.google.inject.Module> modules) {
        Ln.d("AddAppModules");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All setup is skipped in the separate Capptain process, so that process never starts the
        // loader or the trackers.
        if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
            Ln.d("Allocine Application: onCreate called !!!" + AlloCineData.preferences);

            WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // The preferences must be assigned before sendPushEnableStatus below, which reads and
            // writes them.
            AlloCineData.defaultContext = getApplicationContext();
            AlloCineData.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            AlloCineData.setHeightWidth(dm.heightPixels, dm.widthPixels);
            AlloCineData.setLocalisation(getResources());
            DeviceManager.setScaledDensity(dm.scaledDensity);

            String key = "pushSystemEnabled";
            // Re-sends the stored push flag at each start, defaulting to enabled; with no agent
            // yet, sendAppInfo falls back to an agent obtained from this context.
            sendPushEnableStatus(this, key, AlloCineData.preferences.getBoolean(key, true));

            LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if (mlocManager != null) {
                // Uses the last network fix without waiting for a new one; the result may be null
                // when none is cached.
                Location currentLocation = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                AdServeurHelper.geolocationAd(currentLocation);
            }

            // Stays at 8 if neither the string form nor SDK_INT can be read; the IOL setup below
            // needs at least 8.
            int sdk = 8;

            try {
                // Build.VERSION.SDK is a string. If it fails to parse, the integer SDK_INT is used
                // instead.
                sdk = Integer.parseInt(Build.VERSION.SDK);
            } catch (NumberFormatException e) {
                try {
                    sdk = Build.VERSION.SDK_INT;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            DeviceManager.sdk = sdk;

            String android_id = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to the secure settings lookup, and to a fixed placeholder id if that
            // throws.
            if (android_id == null) {
                try {
                    android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    android_id = "unknown_user";
                    e.printStackTrace();
                }
            }

            if (AlloCineData.isGerman()) {
                if (sdk >= 8) {
                    try {
                        // instantiate IOL
                        iolAgof = Class.forName("de.infonline.lib.IOLSession");
                        if (iolAgof != null) {
                            iolActivityStart = iolAgof.getMethod("onActivityStart");
                            iolActivityStop = iolAgof.getMethod("onActivityStop");
                            iolTagType = (Class<Enum>)Class.forName("de.infonline.lib.IOLEventType");
                            if (iolTagType != null)
                                iolTagger = iolAgof.getMethod("logEvent", iolTagType, String.class, String.class);

                            Method m = iolAgof.getMethod("initIOLSession", Context.class, String.class, boolean.class);
                            if (m != null) {
                                // Invoked with a null receiver, so initIOLSession is static; the
                                // logging flag comes from AlloParam.
                                m.invoke(null, this, "aadfilms", AlloParam.LOGGING);
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
            AlloCineData.setUserUniqueId(android_id);

            // The tag library is given the xiti level from AlloParam as a string.
            ATTag.init(this, "logc188", "" + AlloParam.xitiLevel2);
            ContentLoader cl = new ContentLoader();
            // Started last, after the user id and trackers are set up.
            cl.start();
        }

    }

    @Override
    public void onLowMemory() {
        if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
            Log.w("onLowMemory", "onLowMemory");
            super.onLowMemory();
            // Frees the shared cache; this skipped in the Capptain process.
            CacheManager.getInstance().releaseCache();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
            // Marks the next resume as internal, so the activity restart caused by the change
            // shows no interstitial.
            comeFromThisTask = true;
            super.onConfigurationChanged(newConfig);

            AlloCineData.setLocalisation(this.getResources());
            AlloCineData.screenOrientation = newConfig.orientation;
        }
    }

    /**
     * Ends the current Capptain activity, if any.
     * 
     * @param activity The activity being resumed.
     */
    public static void fakeCapptainActivityResume(Activity activity) {
        // Dropping the agent makes the next tagCapptain start a fresh agent activity instead of
        // sending a session event.
        if (XitiCommand.capptainEnabled()) {

            if (currentCaptainAgent != null) {
                currentCaptainAgent.endActivity();
            }

            currentCaptainAgent = null;

        }
    }

    /**
     * Method to tag in all case.
     */
    public static void tagCapptain(String activityName, Bundle capptainBundle) {
        if (XitiCommand.capptainEnabled()) {
            // With no current activity the tag is stored; activityResume(Activity) replays it only
            // when the stored bundle is non-null, so a deferred tag with a null bundle is dropped.
            if (currentActivity == null) {
                tempName = activityName;
                tempBundle = capptainBundle;
                Log.d("AllocineApplication", "tagCapptain later");
            } else {
                // A null name is replaced by the name the Capptain utilities build from the
                // current activity's class.
                if (activityName == null) {
                    activityName = CapptainAgentUtils.buildCapptainActivityName(currentActivity.getClass());
                }

                // The first tag on an activity starts the agent activity and records its name and
                // bundle; later tags become session events.
                if (currentCaptainAgent == null) {
                    Log.d("AllocineApplication", "tagCapptain hit activity");
                    currentCaptainAgent = CapptainAgent.getInstance(currentActivity);
                    currentCaptainAgent.startActivity(currentActivity, activityName, capptainBundle);

                    AlloCineApplication.activityName = activityName;
                    AlloCineApplication.activityBundle = capptainBundle;
                } else {
                    Log.d("AllocineApplication", "tagCapptain hit event");
                    // An empty bundle is sent as null.
                    Bundle bundle = capptainBundle == null || capptainBundle.isEmpty() ? null : capptainBundle;
                    currentCaptainAgent.sendSessionEvent(activityName, bundle);

                }
            }
        }
    }

    // Restarts the agent activity under a new name without changing the current activity, ending
    // any running job first. The stored activityName is not updated, so the delayed reload reverts
    // to the earlier name.
    public static void tagCapptainOnSameActivity(String newName, Bundle capptainBundle) {
        if (XitiCommand.capptainEnabled() && currentActivity != null) {
            if (currentCaptainAgent != null) {
                if (runningJob != null) currentCaptainAgent.endJob(runningJob);
                currentCaptainAgent.endActivity();
            }

            currentCaptainAgent = CapptainAgent.getInstance(currentActivity);
            currentCaptainAgent.startActivity(currentActivity, newName, capptainBundle);
            // Queues the reload in capptainReloadActivity after 3000 ms.
            capptainReloadActivity.sendEmptyMessageDelayed(currentActivity.hashCode(), 3000);
        }
    }

    public static void tagJobCapptain(String activityName, Bundle capptainBundle) {
        if (XitiCommand.capptainEnabled() && currentActivity != null) {
            if (activityName == null) {
                activityName = CapptainAgentUtils.buildCapptainActivityName(currentActivity.getClass());
            }
            // The job is started only when an agent activity is already running; otherwise the
            // call does nothing.
            if (currentCaptainAgent != null) {
                runningJob = activityName;
                currentCaptainAgent.startJob(activityName, capptainBundle);
            }
        }
    }

    public static void reversePushEnableStatus(Context context, String key) {
        // The key defaults to enabled, so the first toggle of an unset key stores false.
        boolean currentValue = AlloCineData.preferences.getBoolean(key, true);
        sendPushEnableStatus(context, key, !currentValue);
    }

    /**
     * Send details about enabled status of a push notification. This method can be called on Application start to send
     * the current status of all push notifications.
     * 
     * @param context the context used when no Capptain agent is active
     * @param key the key whose status must be updated
     * @param value The new enabled status.
     */
    public static void sendPushEnableStatus(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = AlloCineData.preferences.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously, so the new value is saved before it is reported.
        edit.commit();

        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        AlloCineApplication.sendAppInfo(bundle, context);
    }

    public static void sendAppInfo(Bundle bundle, Context ctx) {
        // Prefers the running agent. Without one it uses an agent obtained from ctx, and sends
        // nothing when ctx is also null.
        if (XitiCommand.capptainEnabled()) {
            if (currentCaptainAgent != null) {
                currentCaptainAgent.sendAppInfo(bundle);
            } else if (ctx != null) {
                CapptainAgent.getInstance(ctx).sendAppInfo(bundle);
            }
        }
    }

    // Variant used for freshly created activities. In that case it shows an interstitial without
    // checking the timing rules, then clears the flags.
    public static void activityResume(Activity activity, boolean newActivity) {
        AlloCineApplication.currentActivity = activity;
        // On Portuguese builds where the account is not connectable, any activity other than the
        // tutorial, connect and account-creation screens is replaced by HelloTutoActivity and
        // finished.
        if (AlloCineData.isPortuguese() && !AlloCineData.isMyAllocineConnectable() && !(activity instanceof HelloTutoActivity)
                && !(activity instanceof MyConnectActivity) && !(activity instanceof MyAccountCreation)
                && !(activity instanceof MyAccountCreation2)) {
            Intent intent = new Intent();
            intent.setClass(activity, HelloTutoActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            if (newActivity) {
                AdServeurHelper.setIntersticiel(activity);
                timeExternalActivityCreated = 0;
                comeFromThisTask = false;
                backButtonPressed = false;
            }
        }
    }

    /**
     * Method to tag activity
     */
    public static void activityResume(Activity activity) {
        if (XitiCommand.capptainEnabled()) {
            AlloCineApplication.currentActivity = activity;
            if (tempBundle != null) {
                tagCapptain(tempName, tempBundle);
                tempName = null;
                tempBundle = null;
            }
        } else {
            View v = null;
            // With Capptain disabled, the Capptain notification area is hidden if the layout has
            // one.
            v = activity.findViewById(R.id.capptain_notification_area);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        if (AlloCineData.isPortuguese() && !AlloCineData.isMyAllocineConnectable() && !(activity instanceof HelloTutoActivity)
                && !(activity instanceof MyConnectActivity) && !(activity instanceof MyAccountCreation)
                && !(activity instanceof MyAccountCreation2)) {
            Intent intent = new Intent();
            intent.setClass(activity, HelloTutoActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // An ad is shown only when the user comes back from outside the app, not by Back, and
            // after more than 2000 ms. Paused at 10000 and resumed at 11500 gives 1500, so no ad;
            // resumed at 12500 gives 2500, so an ad.
            if (!comeFromThisTask && !backButtonPressed && ((System.currentTimeMillis() - timeExternalActivityCreated) > TIME_VIEW_EXTERNAL)) {
                AdServeurHelper.setIntersticiel(activity);
            }
            // The flags are reset after every resume, so each ad needs a fresh pause or
            // forceNextIntersticiel.
            timeExternalActivityCreated = 0;
            comeFromThisTask = false;
            backButtonPressed = false;
        }

    }

    public static void activityCreated() {
        // Called when a new activity is created between the previous pause and the next resume, so
        // moving within the app shows no interstitial.
        comeFromThisTask = true;
        FeatureLastFragment.returnFromList = false;
        if (AlloCineData.isGerman()) {
            try {
                if (iolActivityStart != null) {
                    // Static reflective call, skipped when the method could not be resolved.
                    iolActivityStart.invoke(null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void activityStopped() {
        if (AlloCineData.isGerman()) {
            try {
                if (iolActivityStop != null) {
                    iolActivityStop.invoke(null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void activityDestroyed(Activity activity) {
        AdServeurHelper.detroyAds(activity);
    }

    /**
     * Ends the Capptain activity and any running job, and records the pause time.
     */
    public static void activityPause(Activity activity) {
        if (XitiCommand.capptainEnabled()) {
            if (currentCaptainAgent != null && !lastCapptainAgent) {
                Log.d("AllocineApplication", "tagCapptain end session");
    
                // The job is ended before the activity that contains it.
                if (runningJob != null) currentCaptainAgent.endJob(runningJob);
                currentCaptainAgent.endActivity();
                currentCaptainAgent = null;
            }
            lastCapptainAgent = false;
            // Clearing the current activity makes tags sent while paused wait for the next resume.
            // Any stored deferred tag is discarded.
            currentActivity = null;
            tempBundle = null;
            tempName = null;
            runningJob = null;
        }
        comeFromThisTask = false;
        // The pause time starts the 2000 ms window that activityResume checks.
        timeExternalActivityCreated = System.currentTimeMillis();
    }

    public static void activityBackPress() {
        backButtonPressed = true;
    }

    public static void launchExternalIntent() {
        // Stamps the launch time; activityPause stamps it again when the activity then pauses.
        timeExternalActivityCreated = System.currentTimeMillis();
    }

    public static void launchExternalIntent(Intent intent, Activity activity) {
        timeExternalActivityCreated = System.currentTimeMillis();
        activity.startActivity(intent);
    }

    public static void forceNextIntersticiel() {
        // The next activityResume shows an interstitial if more than 2000 ms have passed since the
        // last stamp.
        comeFromThisTask = false;
        backButtonPressed = false;
    }

}
