/*
 * Callback pair that receives either a result or the failure's exception.
 */
package com.velroto.superyellowpage;

public interface AsyncDataCallback<T> {

	public void requestSuccess(T data);

	public void requestFailed(Exception e);

}
