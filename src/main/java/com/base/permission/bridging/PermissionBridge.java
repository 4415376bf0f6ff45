/*
 * Base PermissionAsker that routes an ask. When PermissionUtils says a rationale should be shown,
 * the subclass's own view is used. Otherwise forced mutuals and IMG ask types go to
 * PermissionManager's dialog, and anything else finishes the callback at once.
 */
package com.base.permission.bridging;

import android.content.Context;

import com.base.permission.PermissionManager;
import com.base.permission.PermissionUtils;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionAsker;

public abstract class PermissionBridge 
implements PermissionAsker {
	public int mode = 1;

	/**
	 * Set by bindMutual, which the BasePermissionMutual constructor calls, and it must be set
	 * before handlePermissionAsk or showPermissionView runs.
	 */
	BasePermissionMutual mutual;

	@Override
	public final void bindMutual(BasePermissionMutual mutual) {
		this.mutual = mutual;
	}

	@Override
	public final void handlePermissionAsk(
			Context _context,
			IPermRequestCallBack _callBack)
	{
		if (PermissionUtils.shouldShowRationale(_context)) {
			showPermissionView(_context, _callBack);
			return;
		}

		int askType = mutual.getAskType();
		if (mutual instanceof ForcePermissionMutual) {
			PermissionManager.showPermissionDialog(_context, mutual, _callBack);
			return;
		}

		if (askType == PermissionManager.ASK_PERMISSION_TYPE_IMG) {
			PermissionManager.showPermissionDialog(_context, mutual, _callBack);
			return;
		}
		_callBack.onFinishPermissionAsk();
		return;
	
	}
}
