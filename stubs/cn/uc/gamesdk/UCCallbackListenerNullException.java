// Stand-in for the UC game SDK's "listener is null" exception.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
