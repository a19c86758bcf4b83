/*
 * Supplies chat input plugins by delegating to DefaultExtensionModule for the given conversation
 * type and returning the list it produced.
 */
package com.weldanor.app.rongcloud;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        pluginModules.listIterator();
        return pluginModules;
    }

}
