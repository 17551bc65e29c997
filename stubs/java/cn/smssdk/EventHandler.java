// Stand-in for Mob SMSSDK (not served by any registry): the app overrides afterEvent to get results.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
