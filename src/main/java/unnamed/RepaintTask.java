package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
 private MenuCanvas owner;
 
 RepaintTask(MenuCanvas inst) {
  owner = inst;
 }
 
 public final void run() {
  MenuCanvas ref = owner;
  ref.onTick();
  ref.repaint();
  ref.serviceRepaints();
 }
}
