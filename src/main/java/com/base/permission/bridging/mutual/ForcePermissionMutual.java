package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionAsker;

public class ForcePermissionMutual extends BasePermissionMutual
{
  public ForcePermissionMutual(PermissionAsker paramPermissionAction, int paramInt, String[] paramArrayOfString)
  {
    super(paramPermissionAction, paramInt, paramArrayOfString);
    getBean().granted = true;
  }
  
  @Override
  void showView(Context paramContext, IPermRequestCallBack paramIPermRequestCallBack)
  {
    this.mPermisionAction.handlePermissionAsk(paramContext, paramIPermRequestCallBack);
  }
}
