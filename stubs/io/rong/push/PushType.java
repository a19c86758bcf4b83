/*
 * Stand-in for RongCloud's io.rong.push.PushType (RongCloud can't be had here; see
 * io.rong.push.notification.PushMessageReceiver): the channel a push came through. Here only
 * RongCloud's own channel exists.
 */
package io.rong.push;

public enum PushType {
    RONG
}
