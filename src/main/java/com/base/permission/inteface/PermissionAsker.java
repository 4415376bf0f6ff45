/*
 * UI side of a permission ask: a mutual binds itself through bindMutual and then calls
 * handlePermissionAsk, which may call showPermissionView.
 */
package com.base.permission.inteface;

import android.content.Context;

import com.base.permission.bridging.mutual.BasePermissionMutual;

public abstract interface PermissionAsker
{
  public abstract void showPermissionView(Context context, IPermRequestCallBack callBack);
  
  public abstract void bindMutual(BasePermissionMutual mutual);
  
  public abstract void handlePermissionAsk(Context context, IPermRequestCallBack callBack);
}
