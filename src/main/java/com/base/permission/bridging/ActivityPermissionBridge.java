/*
 * Requests the bound mutual's permissions directly through PermissionRequester, with no dialog of
 * its own. If every permission is granted the caller finishes at once; otherwise the current
 * request is recorded and a new loop mutual with the same ask type and permissions asks again.
 */
package com.base.permission.bridging;

import android.content.Context;

import com.base.permission.PermissionFactory;
import com.base.permission.PermissionRequest;
import com.base.permission.PermissionRequester;
import com.base.permission.PermissionUtils;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionCallback;

public final class ActivityPermissionBridge extends PermissionBridge {
	
	@Override
	public final void showPermissionView(final Context _context,
			final IPermRequestCallBack callBack) {
		
		final PermissionRequest request = mutual.getBean();
		
		PermissionRequester.requestPermissions(
				_context,
				mutual.getPermissions(),
				new PermissionCallback() {
					
					@Override
					public final void onAllGranted() {
						callBack.onFinishPermissionAsk();
					}
					
					@Override
					public final void onRequestNeeded() {
						// Stored first because the BasePermissionMutual constructor reads this
						// request and reuses it when the ask type matches.
						PermissionUtils.setCurrentRequest(request);
						PermissionFactory.createLoopMutual(_context, mutual.getAskType(), mutual.getPermissions()).loopRequestPermission(_context, callBack);
					}
				});
	}
}
