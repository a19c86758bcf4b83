/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.IExtensionModule (RongCloud can't be had here; see
 * io.rong.imkit.RongIM): a module that supplies the plugins of a conversation type's chat input.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
