/* Stand-in for AgentWeb 4.x (com.just.agentweb, not served by the registry): the built AgentWeb before
 * its first URL. */
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb mAgentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mAgentWeb.loadUrl(url);
        return mAgentWeb;
    }
}
