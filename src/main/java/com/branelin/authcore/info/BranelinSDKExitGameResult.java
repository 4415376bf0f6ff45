package com.branelin.authcore.info;

public class BranelinSDKExitGameResult {
}
