package com.renvarex.schoolconnect.request;

public interface IRequestCallback<T> {  
    /**
     * 网络请求接口
     * @param t 响应内容
     * @param err 错误异常
     */
    public void onReceiveData(T t, Exception err);
}
