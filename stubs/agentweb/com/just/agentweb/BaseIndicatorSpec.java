// Stand-in for AgentWeb's BaseIndicatorSpec (com.just.agentweb): the page loading indicator.
package com.just.agentweb;

public interface BaseIndicatorSpec {

    void show();

    void hide();

    void reset();

    void setProgress(int newProgress);
}
