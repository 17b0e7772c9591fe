/*
 * Stand-in for the channel login/payment SDK's launch callback.
 */
package fly.fish.aidl;

public interface CallBackListener {

	void callback(int param, boolean hasExitBox);
}
