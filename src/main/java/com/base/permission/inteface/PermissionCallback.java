/*
 * Outcomes from PermissionRequester.requestPermissions: every permission granted, or a request
 * still needed.
 */
package com.base.permission.inteface;

public abstract interface PermissionCallback
{
  public abstract void onAllGranted();
  
  public abstract void onRequestNeeded();
}
