package com.base.permission.inteface;

import android.content.Context;

import com.base.permission.bridging.mutual.BasePermissionMutual;

public abstract interface PermissionAsker
{
  public abstract void showPermissionView(Context paramContext, IPermRequestCallBack paramIPermRequestCallBack);
  
  public abstract void bindMutual(BasePermissionMutual paramBasePermissionMutual);
  
  public abstract void handlePermissionAsk(Context paramContext, IPermRequestCallBack paramIPermRequestCallBack);
}
