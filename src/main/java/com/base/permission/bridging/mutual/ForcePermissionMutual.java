/*
 * Forced ask: after the base constructor it sets granted true on its request bean, possibly one
 * reused from PermissionUtils, and showView delegates to the bound asker, which treats this type
 * as forced.
 */
package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionAsker;

public class ForcePermissionMutual extends BasePermissionMutual
{
  public ForcePermissionMutual(PermissionAsker permissionAsker, int askType, String[] permissions)
  {
    super(permissionAsker, askType, permissions);
    getBean().granted = true;
  }
  
  @Override
  void showView(Context context, IPermRequestCallBack callBack)
  {
    this.mPermisionAction.handlePermissionAsk(context, callBack);
  }
}
