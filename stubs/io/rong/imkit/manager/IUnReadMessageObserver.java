/*
 * Stand-in for RongCloud IMKit's unread-count observer (RongCloud can't be had here; see
 * io.rong.imkit.RongIM): told the new total whenever the unread count of the watched conversation
 * types changes.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
