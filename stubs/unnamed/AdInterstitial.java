// Stand-in for the ad SDK's full-screen ad (the SDK is not here): no ad can be shown,
// so it hands on at once. At the first start it builds and starts the app, at a later
// start and at "mid" it resumes the app, at "end" it ends the MIDlet.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AdInterstitial {
    private static boolean started;

    public AdInterstitial(MIDlet midlet, Hashtable params) {
        AdHost host = (AdHost) midlet;
        Object showAt = params.get("showAt");
        if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        } else if ("start".equals(showAt) && !started) {
            started = true;
            host.constructorMainApp();
            host.startMainApp();
        } else {
            host.resumeMainApp();
        }
    }
}
