/*
 * Pairs a module name with a submodule name for the logSDK methods, which copy both into event
 * maps. ModuleNames lists fixed module strings that callers can pass in.
 */
package com.branelin.core;

import com.base.IPublic;

public class BranelinSDKModuleInfo implements IPublic {
    public static class ModuleNames {
        public static final String SDK_CORE = "sdk_core";
        public static final String GAME = "game";
        public static final String SDK = "sdk";
    }

    String module = null;
    String subModule = null;

    public BranelinSDKModuleInfo(String module, String subModule) {
        this.module = module;
        this.subModule = subModule;
    }

    public String getModule() {
        return module;
    }

    public String getSubModule() {
        return subModule;
    }

}
