// Stand-in for the UC game SDK's float-button creation failure.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
