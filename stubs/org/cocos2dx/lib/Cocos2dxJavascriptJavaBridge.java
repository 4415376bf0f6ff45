/* Stand-in for the Cocos2d-x JS bridge: prints each script the SDK asks it to evaluate. */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println("[cocos] " + script);
        return 0;
    }
}
