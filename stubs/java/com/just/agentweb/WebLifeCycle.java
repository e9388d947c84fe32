/* Stand-in for AgentWeb 4.x (com.just.agentweb, not served by the registry): passes the host's
 * lifecycle to the WebView. */
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
