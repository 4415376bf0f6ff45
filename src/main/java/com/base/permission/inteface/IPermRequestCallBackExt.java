package com.base.permission.inteface;

public interface IPermRequestCallBackExt extends IPermRequestCallBack
{
  public abstract void onCancel();
}
