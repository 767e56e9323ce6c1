// Stand-in for the UC game SDK's callback.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {

	void callback(int statuscode, T data);
}
