package com.util;

/**
 * Application configuration class
 */
public final class  AppConfig {

    // The OS release, sent as the device OS
    public static String deviceOs = "";

    // The device's ANDROID_ID, sent as the device udid
    public static String deviceUdid = "";

    /**
     * Like every field here, this is a mutable static shared by the whole process; it starts empty
     * rather than null.
     */
    public static String userId = "";

    // The app's version name, sent as the app version
    public static String appVersion = "";
    
    //step count for run
    public static int stepCount = 0;
    
    // goal for steps
    public static int stepGoal = 1;
    
    // platform -> android
    public static String platform = "android";

    // App Name 
    public static String appName="JoGo";

    // The user's favourites count, shown on the favourites badges
    public static int favouriteCount=0;

    //Distance measured in Km
    public static double distanceKm = 0.0d;
    
    public static String gcmSenderId ="YOUR_GCM_SENDER_ID";
    public static boolean debugMode = false;
    public static String extraFromKey = "from";

    public static boolean inForeground = false ;
    public static boolean hasUpdate = false;

    public static int sortOrder = 1;

    public static int retryCount = 0;

    public static boolean dialogShown = false;

    public static int notificationId = 1;

    public static boolean isPaused = false;

    public static String pedometerSensorName = "pedometer";
    public static String accelerometerSensorName = "accelerometer";
    /**
     * Ends with the challenge_id parameter, so the id is appended directly to this string.
     */
    public static String  challengeUrl = "http://api.example/index.php?service=jogolink&challenge_id=";

    public static String inviteTemplate = "";
    public static boolean notificationsEnabled = false;
    public static boolean locationEnabled = false;

    public static boolean keepScreenOn = false;
    // A step sensor of this device is counting steps
    public static boolean trackerConnected = false;
    // The user's sweat points, as last shown
    public static double sweatPoints = 0;
}
