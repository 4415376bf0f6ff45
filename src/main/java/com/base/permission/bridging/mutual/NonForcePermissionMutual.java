/*
 * Voluntary ask: after the base constructor it sets granted false on its request bean, possibly
 * one reused from PermissionUtils, and showView delegates to the bound asker, which treats it as
 * non-forced.
 */
package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionAsker;

public class NonForcePermissionMutual
  extends BasePermissionMutual
{
  public NonForcePermissionMutual(PermissionAsker permissionAsker, int askType, String[] permissions)
  {
    super(permissionAsker, askType, permissions);
    getBean().granted = false;
  }
  
  @Override
  void showView(Context context, IPermRequestCallBack callBack)
  {
    this.mPermisionAction.handlePermissionAsk(context, callBack);
  }
}
