/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.plugin.IPluginModule (RongCloud can't be had here;
 * see io.rong.imkit.RongIM): an entry of a chat screen's "more" panel. The app only passes lists of
 * them through; the stand-in's chat has no such panel.
 */
package io.rong.imkit.plugin;

public interface IPluginModule {
}
