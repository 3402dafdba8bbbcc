/* Stand-in for the SMS-code service's EventHandler (a sign-in service, not served): told when a code was sent or checked. */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
