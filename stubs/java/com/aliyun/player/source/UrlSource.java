/* Stand-in for the Aliyun player SDK (com.aliyun.player, not served by the registry): a source given by url. */
package com.aliyun.player.source;

public class UrlSource {
    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
