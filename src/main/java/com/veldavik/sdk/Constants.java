/*
 * Holds the shared constants of an analytics SDK: the server address and API paths, JSON keys for
 * requests and responses, tracked event names and attribute keys, push-related keys, local file
 * names, and bit flags read from a config value. Because they are fields of an interface, they are
 * implicitly public static final, and the string and int values are compile-time constants that
 * get inlined into the classes using them. Changing a value therefore needs those classes to be
 * recompiled. Some constants are built from others, so a change to one carries into the others.
 */
package com.veldavik.sdk;

public interface Constants {
	public static final String SDK_VERSION					= "2.53";
	public static final String SDK_SERVER_URL						= "http://sdk-dev.example:9999";
	
	/**
	 * Built from SDK_VERSION, so it currently reads "saanalytics_2.53". Raising the version gives
	 * a different file name for each release.
	 */
	public static final String CONFIG_FILENAME = "saanalytics_"+SDK_VERSION;

	public static final String SDK_SERVER_API = "/api/v1/sdk/";
	public static final String SDK_API_GETCONFIG = "getConfig/";
	public static final String SDK_API_SETAPPLIST = "setAppList/";
	public static final String SDK_API_ENABLEACTION = "enableAction/";
	public static final String SDK_API_DISABLEACTION = "disableAction/";
	public static final String SDK_API_GETIAM = "getIAM/";
	public static final String SDK_API_PUSHSETTING = "pushSetting/";
	
	public static final String SDK_REQUEST_KEY_PKG		= "pkg";
	public static final String SDK_REQUEST_KEY_SDK_V	= "sdk_v";
	public static final String SDK_REQUEST_KEY_APP_V	= "app_v";
	public static final String SDK_REQUEST_KEY_GAMELANG	= "gamelang";
	public static final String SDK_REQUEST_KEY_COUNTRY	= "country";
	public static final String SDK_REQUEST_KEY_TZ		= "tz";
	public static final String SDK_REQUEST_KEY_LANG		= "lang";
	/**
	 * The literal "none", sent as the value under SDK_REQUEST_KEY_GAMELANG.
	 */
	public static final String SDK_REQUEST_KEY_GAMELANG_NONE = "none";
	
	public static final String SDK_RESPONSE_KEY_MSG_SERIAL = "msg_serial";
	public static final String SDK_RESPONSE_KEY_MSG_SERIALGRP = "msg_serial_grp";
	public static final String SDK_RESPONSE_KEY_RESULT = "result";
	public static final String SDK_RESPONSE_KEY_RESCODE = "response";
	public static final String SDK_RESPONSE_KEY_MESSAGE = "message";
	
	public static final String SDK_RESPONSE_KEY_IAM_MSGS		= "msgs";
	public static final String SDK_RESPONSE_KEY_MSG_CONDITION	= "condition";
	
	public static final String TRACK_KEY_EVENT			= "event";
	public static final String TRACK_KEY_POSTBACK		= "postBack";
	public static final String TRACK_KEY_APPLIST		= "apps_android";
	public static final String TRACK_KEY_SCREENNAME		= "screenName";
	public static final String TRACK_KEY_PUSH_SERIAL	= "serial";
	public static final String TRACK_KEY_PUSH_REGIST	= "reg_id";
	public static final String TRACK_KEY_ENCODE_IDENTIFIER	= "_encode_ids";
	public static final String TRACK_KEY_ENCODE_CUSTOMEVENT	= "_encode";
	public static final String TRACK_KEY_REVENUE		= "revenue";
	public static final String TRACK_KEY_TIMEDEVENT_INTERVAL = "intervalSec";
	public static final String TRACK_VALUE_SCREEN		= "Screen";
	
	public static final String TRACK_ENABLE				= "sdk_enabled";
	public static final String TRACK_DISABLE			= "sdk_disabled";
	public static final String TRACK_EVENT_APPLIST		= "app_list";
	public static final String TRACK_EVENT_PUSH_REGIST	= "push_regist";
	public static final String TRACK_EVENT_PUSH_ACT		= "push_click";
	/**
	 * Two spellings of the app start event name, "AppStart" and "app_start". Code comparing event
	 * names must handle both.
	 */
	public static final String TRACK_WITH_SDK_VERSION_EVENTNAME = "AppStart";	
	public static final String TRACK_WITH_SDK_VERSION_EVENTNAME2 = "app_start";	
	/**
	 * Holds the same string, "sdk_v", as SDK_REQUEST_KEY_SDK_V. They are still separate constants,
	 * so editing one leaves the other unchanged.
	 */
	public static final String TRACK_WITH_SDK_VERSION_KEY_SDK = "sdk_v";
	public static final String TRACK_WITH_SDK_VERSION_KEY_PLUGIN = "plugin_v";	
	public static final String TRACK_EVENT_POSTBACK_DUPLICATED = "postback_dup";		
	
	public static final String TRACK_ATTRIBUTION_SWAY_CAMPAIGN = "softlaunch";
	
	// --- Push 
	public static final String PROPERTY_REG_ID = "sway_reg_id";
	public static final String PROPERTY_REG_APP_VERSION = "sway_reg_appversion";
    
	public static final String INTENT_PUSH_CATEGORY = "push_category";
	public static final String INTENT_PUSH_SERIAL = "sway_push_serial";
	public static final String INTENT_PUSH_NOTIFICATION_OBJ = "push_noti_obj";
	/**
	 * A suffix added to another key, so "x" + PUSH_SETTING_SLEEP_SUFFIX gives "x_sleep".
	 */
	public static final String PUSH_SETTING_SLEEP_SUFFIX = "_sleep";
	public static final String PUSH_PREF_KEY_SENDPUSHREGIST = "sendpushregist";
	public static final int PUSH_SOUNDVIRATE_OPTION = 0;
	public static final int PUSH_DEFAULT_ID = 1;

	/**
	 * Every file name starts with a dot. FILE_TIMED_EVENT_PREFIX ends in an underscore because a
	 * name is appended to it, e.g. ".timedEvent_" + "login" gives ".timedEvent_login".
	 */
	public static final String FILE_IDENTIFIERS = ".identifiers";
	public static final String FILE_EVENTFILTER = ".eventFilter";
	public static final String FILE_APPS_LIST = ".apps_list";
	public static final String FILE_APPS = ".apps";
	public static final String FILE_TIMED_EVENT_NAMES = ".timedEventNames";
	public static final String FILE_TIMED_EVENT_PREFIX = ".timedEvent_";
	public static final String FILE_PUSH_SCHEDULE = ".pushSchedule";
	public static final String FILE_PUSH_SETTING = ".pushSettings";

	public static final String CONFIG_ACTIVATE_KEY = "activate";
	/**
	 * Each ACTIVATE_BIT value is a distinct power of two, so several fit in one int under
	 * CONFIG_ACTIVATE_KEY and each is tested with a bitwise AND. For example, 5 is 1 | 4, which
	 * sets the first and third flags. A new flag needs the next unused power, 32.
	 */
	public static final int ACTIVATE_BIT_FOR_ADJUST = 1;
	public static final int ACTIVATE_BIT_FOR_LOCALYTICS = 2;
	public static final int ACTIVATE_BIT_FOR_IAM = 4;
	public static final int ACTIVATE_BIT_FOR_FACEBOOK = 8;
	public static final int ACTIVATE_BIT_FOR_APPLIST = 16;

	/**
	 * Thread.MIN_PRIORITY is 1, the lowest priority Java allows.
	 */
	public static final int IAM_THREAD_PRIORITY = Thread.MIN_PRIORITY;
	public static final String IAM_THREAD_NAME = "IAMHandler";
	
	public static final String RESERVED_KEY_IDENTIFIER = "customer_id"; // 'identifier' value 
	public static final String RESERVED_KEY_USER_ID = "user_id";
	
	/**
	 * The same string, "user_id", as RESERVED_KEY_USER_ID, kept as a separate constant.
	 */
	public static final String SDK_USER_ID = "user_id";
	public static final String SDK_SUBUSER_ID = "sub_user_id";
}
