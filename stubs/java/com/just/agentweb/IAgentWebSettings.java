/* Stand-in for AgentWeb 4.x (com.just.agentweb, not served by the registry). */
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings {

    WebSettings getWebSettings();
}
