package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionAsker;

public class NonForcePermissionMutual
  extends BasePermissionMutual
{
  public NonForcePermissionMutual(PermissionAsker paramPermissionAction, int paramInt, String[] paramArrayOfString)
  {
    super(paramPermissionAction, paramInt, paramArrayOfString);
    getBean().granted = false;
  }
  
  @Override
  void showView(Context paramContext, IPermRequestCallBack paramIPermRequestCallBack)
  {
    this.mPermisionAction.handlePermissionAsk(paramContext, paramIPermRequestCallBack);
  }
}
