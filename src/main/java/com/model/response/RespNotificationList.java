/*
 * Public fields nest the notification list inside a notification object, matching the reply's
 * shape.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to notifications.
 */
public class RespNotificationList {

    public Notification notification;

    public static class Notification {

        public List<ResultNotificationList> notificationList;
    }
}
