/*
 * One notification: its text and time as public string fields.
 */
package com.model.response;

/**
 * A notification.
 */
public class ResultNotificationList {

    public String text;
    public String time;
}
