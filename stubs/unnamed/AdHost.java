// Stand-in for the ad SDK's callback interface (the SDK is not here): the MIDlet that an interstitial hands on to.
package unnamed;

public interface AdHost {
    void constructorMainApp();

    void startMainApp();

    void resumeMainApp();
}
