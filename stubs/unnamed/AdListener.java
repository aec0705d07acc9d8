// Stand-in for the ad SDK's banner listener interface (the SDK is not here).
package unnamed;

public interface AdListener {
    void vservAdReceived(Object adBanner);

    void vservAdFailed(Object adBanner);
}
