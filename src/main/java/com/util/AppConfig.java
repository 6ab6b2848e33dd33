package com.util;

/**
 * Application configuration class
 */
public final class  AppConfig {

    // Authentication token of logged user
    public static String authToken = "";

    // Logged username
    public static String userName = "";

    /**
     * Like every field here, this is a mutable static shared by the whole process; it starts empty
     * rather than null.
     */
    public static String userId = "";

    // Session id for api
    public static String sessionId = "";
    
    //step count for run
    public static int stepCount = 0;
    
    // goal for steps
    public static int stepGoal = 1;
    
    // platform -> android
    public static String platform = "android";

    // App Name 
    public static String appName="JoGo";

    // Challenge id 
    public static int challengeId=0;

    //Distance measured in Km
    public static double distanceKm = 0.0d;
    
    public static String gcmSenderId ="YOUR_GCM_SENDER_ID";
    public static boolean debugMode = false;
    public static String extraFromKey = "from";

    public static boolean syncPending = false ;
    public static boolean hasUpdate = false;

    public static int sortOrder = 1;

    public static int retryCount = 0;

    public static boolean dialogShown = false;

    public static int pageSize = 1;

    public static boolean isPaused = false;

    public static String pedometerSensorName = "pedometer";
    public static String accelerometerSensorName = "accelerometer";
    /**
     * Ends with the challenge_id parameter, so the id is appended directly to this string.
     */
    public static String  challengeUrl = "http://api.example/index.php?service=jogolink&challenge_id=";

    public static String deviceToken = "";
    public static boolean notificationsEnabled = false;
    public static boolean locationEnabled = false;

    public static boolean keepScreenOn = false;
    // A step sensor of this device is counting steps
    public static boolean trackerConnected = false;
    // The user's sweat points, as last shown
    public static double sweatPoints = 0;
}
