// Stand-in for the ad SDK's banner ad (the SDK is not here): there is no ad network,
// so every request tells its listener that it failed, and the banner is never clickable.
package unnamed;

public final class SmallAd {
    public boolean clickable = false;
    private AdListener listener;

    public SmallAd(AdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        this.listener.vservAdFailed(this);
    }

    public void refresh() {
        this.requestAd();
    }

    public void showAd() {
    }

    public void handleClick() {
    }

    public String getAdType() {
        return null;
    }

    public Object getAd() {
        return null;
    }
}
