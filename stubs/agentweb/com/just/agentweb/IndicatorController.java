// Stand-in for AgentWeb's IndicatorController (com.just.agentweb): hands out the indicator of the
// page loading progress, null when the indicator is closed.
package com.just.agentweb;

public interface IndicatorController {

    BaseIndicatorSpec offerIndicator();
}
