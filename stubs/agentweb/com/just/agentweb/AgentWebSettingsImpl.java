// Stand-in for AgentWeb's AgentWebSettingsImpl: the default settings (AbsAgentWebSettings).
package com.just.agentweb;

public class AgentWebSettingsImpl extends AbsAgentWebSettings {

    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }
}
