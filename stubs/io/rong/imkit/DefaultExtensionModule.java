/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.DefaultExtensionModule (RongCloud can't be had here;
 * see io.rong.imkit.RongIM): the module RongIM.init registers. The stand-in sends text only, so its
 * plugin list is empty; each call hands out a fresh list the caller may change.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
