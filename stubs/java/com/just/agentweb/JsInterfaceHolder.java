/* Stand-in for AgentWeb 4.x (com.just.agentweb, not served by the registry): adds Java objects to the
 * page's JavaScript. */
package com.just.agentweb;

public interface JsInterfaceHolder {

    JsInterfaceHolder addJavaObject(String name, Object object);
}
