// Stand-in for AgentWeb's AgentWebUIControllerImplBase (com.just.agentweb): the UI AgentWeb shows
// for a page (its error page, its loading). The stand-in's AgentWeb shows the main frame error view
// itself, so this base only marks the place where an app could put its own UI.
package com.just.agentweb;

public class AgentWebUIControllerImplBase {

    public static AgentWebUIControllerImplBase build() {
        return new AgentWebUIControllerImplBase();
    }
}
