/*
 * Shows a non-cancellable AlertDialog that explains the permission ask, and its allow button hands
 * off to PermissionRequester. A ForcePermissionMutual gets a forced dialog that re-enters a fresh
 * loop mutual while a request is still needed. Any other mutual gets a one-shot dialog that
 * finishes the callback whatever the outcome.
 */
package com.base.permission.bridging;

import android.app.Dialog;

import com.base.permission.PermissionFactory;
import com.base.permission.PermissionManager;
import com.base.permission.PermissionRequester;
import com.base.permission.PermissionUtils;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionCallback;

public final class LoopPermissionBridge extends PermissionBridge {
	
    
	@Override
	public final void showPermissionView(final android.content.Context context, final IPermRequestCallBack callBack) {
		
		android.app.Dialog dialog;
		// Picks the dialog variant: only a ForcePermissionMutual gets the forced dialog below, and
		// every other mutual gets the voluntary one.
		boolean isForce = mutual instanceof ForcePermissionMutual;
		final int askType = mutual.getAskType();
		/**1.判断是强制询问还是非强制询问*/
		
		/**2.根据询问权限的目的权限组,确定权限对话框需要的字段内容*/
		String title = null;
		String content = null;
		mutual.getPermissions();
		title = PermissionUtils.getPermissionTitle(context);
		content = PermissionUtils.getPermissionPromptMessage(context);
		String allowStr = com.base.util.ResourceUtil.getResourceString(context, "ads_permission_allow");
		String refuseStr = com.base.util.ResourceUtil.getResourceString(context, "ads_permission_refuse");
		
		/**3.创建对话框*/
		mutual.getBean();
		if (isForce) {
			/**
			 * 强制对话框生成类
			 * */
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
					.setTitle(title).setMessage(content)
					
					.setPositiveButton(allowStr, new android.content.DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										android.content.DialogInterface dialog,
										int which) {
									// Forced allow: if PermissionRequester reports every
									// permission granted, the caller is finished. Otherwise the
									// ask restarts through a new loop mutual with the same ask
									// type, so the user is asked again.
									PermissionRequester
											.requestPermissions(
													context,
													mutual.getPermissions(),
													new PermissionCallback() {

														@Override
														public final void onAllGranted() {
															callBack.onFinishPermissionAsk();
														}

														@Override
														public final void onRequestNeeded() {
															PermissionFactory.createLoopMutual(context, askType, mutual.getPermissions()).loopRequestPermission(context, callBack);
														}
													});
								}
							})
							.setOnKeyListener(
									                              new android.content.DialogInterface.OnKeyListener() {
								
								// Consuming keys, back included, works together with
								// setCancelable(false), so only a button can close the dialog.
								@Override
								public final boolean onKey(
										android.content.DialogInterface dialog,
										int keyCode, android.view.KeyEvent event) {
									// swallow all keys so the dialog cannot be dismissed
									return true;
								}
								
							}).setCancelable(false);
							
			// The refuse button is added only when PermissionUtils says the ask type is not OBB,
			// so OBB forced dialogs offer allow alone.
			if (PermissionUtils.isNotObbType(askType)) {
				builder.setNegativeButton(refuseStr,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public final void onClick(
									android.content.DialogInterface dialog,
									int which) {
								// Callers that implement IPermRequestCallBackExt hear about the
								// refusal through onCancel, and plain callbacks get
								// onFinishPermissionAsk.
								if (callBack instanceof IPermRequestCallBackExt) {
									((IPermRequestCallBackExt) callBack)
											.onCancel();
								} else {
									callBack.onFinishPermissionAsk();
								}

							}
						});
			}
			
			dialog = builder.create();
			dialog.show();
			
			// For OBB asks the decor view is raised above its siblings after show(), and the
			// dialog is then published in PermissionManager.currentDialog.
			if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
				dialog.getWindow().getDecorView().bringToFront();
			}
			PermissionUtils.wrapDialogText(dialog);
			
			if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
				PermissionManager.currentDialog = dialog;
			}
			
			return;
		} else {
			/**
			 * 自愿权限申请对话框生成类
			 * */
			
			android.content.DialogInterface.OnClickListener positiveButtonListener = new android.content.DialogInterface.OnClickListener() {
				@Override
				public final void onClick(
						android.content.DialogInterface dialog, int which) {
					// Voluntary allow: the permissions are requested once, and the callback
					// finishes whether or not everything was granted, with no retry loop.
					PermissionRequester.requestPermissions(
							context,
							mutual.getPermissions(),
							new PermissionCallback() {

								@Override
								public final void onAllGranted() {
									callBack.onFinishPermissionAsk();
								}

								@Override
								public final void onRequestNeeded() {
									callBack.onFinishPermissionAsk();
								}
							});
				}
			};
			android.content.DialogInterface.OnClickListener negativeButtonListener = new android.content.DialogInterface.OnClickListener() {
				@Override
				public final void onClick(
						android.content.DialogInterface dialog, int which) {
					
					// Refusing the voluntary dialog only finishes the ask, and onCancel is never
					// called here, even for IPermRequestCallBackExt callers.
					callBack.onFinishPermissionAsk();
				}
			};
			final android.content.DialogInterface.OnKeyListener keyListener = new android.content.DialogInterface.OnKeyListener() {
				
				@Override
				public final boolean onKey(
						android.content.DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {
					// swallow all keys so the dialog cannot be dismissed
					return true;
				}
			};
			
			Dialog diag =
			
			new android.app.AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
					.setTitle(title)
					
					.setMessage(content)
					
					.setPositiveButton(allowStr, positiveButtonListener)
					
					.setNegativeButton(refuseStr, negativeButtonListener)
					
					.setOnKeyListener(keyListener).setCancelable(false)
					
					.create();
			
			diag.show();
			
			// Same OBB raise as the forced dialog, but this dialog is not stored in
			// PermissionManager.currentDialog.
			if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
				diag.getWindow().getDecorView().bringToFront();
			}
			PermissionUtils.wrapDialogText(diag);
			
		}
		
	}
	
}
