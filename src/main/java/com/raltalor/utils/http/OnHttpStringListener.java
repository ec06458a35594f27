/*
 * Base contract: raw response text with its URL, or an exception.
 */
package com.raltalor.utils.http;

/**返回结果的字符串处理类
 * 请求监听器,正常返回数据的监听器
 * */
public abstract class OnHttpStringListener {

	protected abstract void onSuccess(String res,String mUrl);

	public abstract void onError(Exception e);
}
