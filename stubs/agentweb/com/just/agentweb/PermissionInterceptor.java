// Stand-in for AgentWeb's PermissionInterceptor (com.just.agentweb): asked before a page gets a
// permission (location, camera, ...); true stops the request.
package com.just.agentweb;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
