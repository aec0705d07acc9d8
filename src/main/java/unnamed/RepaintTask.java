/*
 * A timer task that advances a MenuCanvas, repaints it and waits for the painting to finish.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
 private MenuCanvas owner;
 
 RepaintTask(MenuCanvas inst) {
  owner = inst;
 }
 
 public final void run() {
  owner.onTick();
  owner.repaint();
  owner.serviceRepaints();
 }
}
