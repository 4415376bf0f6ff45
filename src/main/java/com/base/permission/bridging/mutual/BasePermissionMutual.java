/*
 * Holds one permission ask: the permissions, an ask type, the PermissionAsker that shows the UI,
 * and a PermissionRequest bean. The constructor binds itself to the asker and reuses the request
 * stored in PermissionUtils when ask types match. askPermission throttles repeats, skips asks that
 * are already granted or already asked, and then calls the subclass's showView.
 */
package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.IPublic;
import com.base.permission.PermissionManager;
import com.base.permission.PermissionRequest;
import com.base.permission.PermissionUtils;
import com.base.permission.bridging.ActivityPermissionBridge;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionAsker;
import com.base.util.LogUtil;

public abstract class BasePermissionMutual implements IPublic {
	private String[] permissions;
	protected PermissionAsker mPermisionAction;
	
	/**
	 * Static, so all instances share the time and type of the last ask that passed the throttle,
	 * with -1 meaning none yet.
	 */
	private static long lastAskTimeStamp = -1l;
	
	private static long lastAskType = -1l;
	private int askType;

	public static int step = 0;
	
	private PermissionRequest bean;

	public PermissionRequest getBean() {
		return bean;
	}

	public void setBean(PermissionRequest bean) {
		this.bean = bean;
	}

	public String[] getPermissions() {
		return permissions;
	}
	
	public PermissionAsker getPermisionAction() {
		return mPermisionAction;
	}

	public int getAskType() {
		return askType;
	}

	public BasePermissionMutual(
			PermissionAsker foregroundPermisionAction,
			int askType, String[] permissions) {
		this.permissions = permissions;

		mPermisionAction = foregroundPermisionAction;
		mPermisionAction.bindMutual(this);
		this.askType = askType;

		bean = PermissionUtils.getCurrentRequest();

		// Example: a stored request with askType 2 is reused by a type 2 mutual, while a type 3
		// mutual builds a new bean. ActivityPermissionBridge askers start with shouldAsk false.
		if (bean == null || (bean != null && bean.askType != askType)) {
			bean = new PermissionRequest();
			bean.permissions = permissions;
			
			if (foregroundPermisionAction instanceof ActivityPermissionBridge) {
				bean.shouldAsk = false;
			} else {
				bean.shouldAsk = true;
			}

			bean.askType = askType;

		}

	}

	public void askPermission(final android.content.Context _context, final IPermRequestCallBack _callBack) {
		
		long cur = System.currentTimeMillis();
		long costTime = cur - lastAskTimeStamp;
		LogUtil.d("askPermission-costTime:" + costTime);
		LogUtil.d("askPermission-askType:" + askType);
		LogUtil.d("askPermission-return111");
		// ignore a repeated ask of the same type within one second
		if (lastAskTimeStamp != -1l && lastAskType == askType) {
			// Example: a type 1 ask at 5000 ms and another type 1 ask at 5600 ms give costTime
			// 600, so the second returns without a callback. At 6200 ms the cost is 1200 and the
			// ask proceeds. A different type is never throttled.
			if (costTime < 1000l) {	
				LogUtil.d("askPermission-return222");
				return;
			}
		}
		
		LogUtil.d("askPermission-return333");
		lastAskTimeStamp = System.currentTimeMillis();
		lastAskType = askType;
		
		// The wrapper keeps the onCancel path for Ext callers, and only showView receives it while
		// the direct finishes below use the original.
		IPermRequestCallBack callBack = _callBack;
		if (callBack instanceof IPermRequestCallBackExt) {
			callBack = new IPermRequestCallBackExt() {

				@Override
				public void onCancel() {
					((IPermRequestCallBackExt) _callBack).onCancel();
				}

				@Override
				public void onFinishPermissionAsk() {
					_callBack.onFinishPermissionAsk();
				}
			};
		} else {
			callBack = new IPermRequestCallBack() {
				@Override
				public void onFinishPermissionAsk() {
					_callBack.onFinishPermissionAsk();
				}
			};
		}
		
		try {
			if (!PermissionUtils.hasAllPermissions(_context, permissions)) {
				
				if (PermissionUtils.hasShootPermissionAsked(_context, askType)) {
					_callBack.onFinishPermissionAsk();
					return;
				}

				PermissionManager.requestCounter.set(0);
				
				showView(_context, callBack);
				return;
				
			}
			
			_callBack.onFinishPermissionAsk();
			return;
			
		} catch (Exception e) {
			LogUtil.e(e);
			e.getMessage();
			PermissionUtils.stackTraceToString(e);
			return;
		}
		
	}

	/**
	 * Unlike askPermission, there is no throttle and no already-asked check, so each call re-shows
	 * the view while any permission is missing.
	 */
	public void loopRequestPermission(final android.content.Context context, final IPermRequestCallBack callBack) {
		
		try {
			if (PermissionUtils.hasAllPermissions(context, permissions)) {
				callBack.onFinishPermissionAsk();
				return;
				
			}
			
			showView(context, callBack);
			
		} catch (Exception e) {
			LogUtil.e(e);
			e.getMessage();
			PermissionUtils.stackTraceToString(e);
			return;
		}
		
	}
	
	abstract void showView(Context _context, IPermRequestCallBack _callBack);
}
