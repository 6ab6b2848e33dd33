/*
 * Maps each constant to a fixed identifier string that getMethod returns.
 */
package com.bridetra;

/**
 * Enumeration for all methods
 */
public enum MethodFactory {
    SOCIAL_SIGNUP("saveuser"),
    LOGIN("login"),
    UPDATE_PROFILE("updateuser"),
    UPDATE_PAYTM("ReqUpdatePaytm"),
    FORGOT_PSWD("forgotpassword"),
    UPDATE_IMAGE("uploadimage"),
    CONNECTED_DEVICES("fdl"),
    RECOMEND_SWEAT_SWEET("catlist"),
    CUPON_LIS("couponlist"),
    FAV_COUPON("favorite"),
    UNFAV_CUPON("unfavorite"),
    FAV_COUPONS_LIST("showfavorites"),
    REEDEM_COUPON("redeem"),
    SHARE_SSP("sharessp"),
    RECOMMENDED_CATEGORY("productcategorylist"),
    RECOMMENDED_LIST("productlist"),
    REQ_DELETE_COUPON("deleteredeemcoupon"),
    FAV_COUNT("favouritecount"),
    RECOMMEND_FORM("saveproduct"),
    BANNERS_LIST("bannerlist"),
    USER_SSP("userssp"),
    FAV_PRODUCT("favoriteproduct"),
    GET_SETTINGS("showsettings"),
    /**
     * SET_SETTINGS and SAVE_SETTING carry the same string, savesettings, so their getMethod
     * results cannot be told apart.
     */
    SET_SETTINGS("savesettings"),
    LEADER_BOARD_LIST("leaderboard"),
    LEADER_BOARD_POPUP("leaderboardpopup"),
    SAVE_SETTING("savesettings"),
    APP_STATUS("getappstatus"),
    ADD_SSP("addssp"),
    ADD_PEDOMETER_DATA("addpedometerdata"),
    SEARCH_SUGGESTION("globalsearchsuggestion"),
    SEARCH_RESULT("globalsearch"),
    GLOBAL_SEARCH_INFO("searchinfo"),
    PRODUCT_DETAILS("productdetails"),
    REQ_RATING("rateproduct"),
    REQ_HASHtAGS("searchhashtag"),
    REQ_USER_RATINGS("getuserrating"),
    REQ_PEDOMETER_STEPS("getpedometersteps"),
    RES_ADD_PEDOMETER_STEPS("addpedometerdataNew"),
    REQ_UPDATE_APP_VERSION("updateappversion"),
    RECOMMEND_SERVICES("listcategory"),
    CREATE_CHALLENGE("saveChallenge"),
    ACTIVITY_LIST("listactivitytypes"),
    CHALLENGES_LIST("listChallenge"),
    LEADER_BOARD_CHALLENGES("challengeLeaderboard"),
    REQ_JOIN_CHALLENGE("saveChallengeParticipant"),
    CHALLENGE_DETAILS("challengedetails"),
    INVITE_CHALLENGE("invitechallengetext"),
    GOOGLE_FIT_SYNC_TIME("getgooglefitlastsynctime"),
    ADD_GOOGLE_FIT_STEPS("addgooglefitdata");



    /**
     * Set only by the constructor.
     */
    private String method;

    /**
     * Enum constructors run once per constant when the enum class is loaded.
     */
    MethodFactory(String method) {
        this.method = method;
    }

    /**
     * Declared final, so no constant body can override it; it returns the string given to the
     * constant, so LOGIN gives login.
     */
    public final String getMethod() {
        return method;
    }

}
