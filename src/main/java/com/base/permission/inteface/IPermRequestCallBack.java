/*
 * Callback a caller receives when a permission ask ends, whatever its outcome.
 */
package com.base.permission.inteface;

import com.base.IPublic;

public abstract interface IPermRequestCallBack extends IPublic
{
  public abstract void onFinishPermissionAsk();
}
