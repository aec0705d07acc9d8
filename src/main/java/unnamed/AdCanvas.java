/*
 * Building an instance composes an ad-request URL from device system properties, this canvas's
 * screen size, the caller's parameters and application properties. The result is kept in the
 * static adRequestUrl, together with appId and the MIDlet, for other code to use. paint draws
 * nothing, and encodeUrl percent-encodes only a few characters.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas    
{
    private int                 screenHeight;
    private int                 screenWidth;
    /**
     * Static and rebuilt on each construction, so the last instance built wins.
     */
    public static String adRequestUrl = ""; // The Ad URL
    public static String           appId = "";
    private Hashtable           params = new Hashtable();    
    public static MIDlet        midlet;

    /**
     * The caller's table replaces the default one and is changed in place when an application
     * property vservParam exists.
     */
    public AdCanvas(MIDlet midlet, final Hashtable params){
        AdCanvas.midlet = midlet;
        this.params = params;
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        String profiles = System.getProperty("microedition.profiles");
        String configuration = System.getProperty("microedition.configuration");
        String platform = System.getProperty("microedition.platform");    
        // Missing properties appear as the text "null" through string concatenation.
        String userAgent = ""+platform+" Profile/"+profiles+" Configuration/"+configuration;    
        // Constructing an Ad Request URL and storing it in adRequestUrl variable
        adRequestUrl = "http://a.vserv.mobi/delivery/adapi.php?ua="+encodeUrl(userAgent)+"&sw="+screenWidth+"&sh="+screenHeight+"&a=1&app=1"+"&vr="+encodeUrl("0.1.2");
        // The value given as appId is sent as the zoneid parameter and also kept in the static
        // appId.
        if(this.params.containsKey("appId")){
            adRequestUrl = adRequestUrl+"&zoneid="+encodeUrl(this.params.get("appId").toString().trim());
            AdCanvas.appId = this.params.get("appId").toString().trim();
        }
        if(this.params.containsKey("categoryId")){
            adRequestUrl = adRequestUrl+"&zc="+encodeUrl(this.params.get("categoryId").toString().trim());
        }
        if(System.getProperty("microedition.locale") != null){
            adRequestUrl = adRequestUrl+"&lc="+encodeUrl(System.getProperty("microedition.locale"));
        }
        // vs3 is 1 when 3GPP video is listed and 0 otherwise, and it is left out when the property
        // is absent.
        if(System.getProperty("video.encodings") != null){
            if(System.getProperty("video.encodings").indexOf("video/3gpp") != -1){
                adRequestUrl = adRequestUrl+"&vs3=1";
            }else {
                adRequestUrl = adRequestUrl+"&vs3=0";
            }
        }
        // An application property overrides any vservParam the caller supplied.
        if(AdCanvas.midlet.getAppProperty("vservParam") != null){
            this.params.put("vservParam",AdCanvas.midlet.getAppProperty("vservParam").trim());
        }
        if(this.params.containsKey("vservParam")){
            // Appended as a raw key=value pair; encodeUrl leaves '=' and '&' unchanged, so that
            // structure survives.
            adRequestUrl = adRequestUrl+"&"+encodeUrl(this.params.get("vservParam").toString().trim());
        }
        if(this.params.containsKey("vservJarParam")){
            adRequestUrl = adRequestUrl+"&"+encodeUrl(this.params.get("vservJarParam").toString().trim());
        }
        if(AdCanvas.midlet.getAppProperty("MIDlet-Name") != null){
            adRequestUrl = adRequestUrl+"&mn="+encodeUrl(AdCanvas.midlet.getAppProperty("MIDlet-Name"));
        }
        if(System.getProperty("wireless.messaging.sms.smsc") != null){
            adRequestUrl = adRequestUrl+"&smsc="+encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
        }    
    }
    
    public final void paint(final Graphics g){     
    }
    /**
     * Encoding URL String.
     * @param url the text to encode
     * @return the encoded text, or null if url is null
     */
    private static String encodeUrl(final String url){
        // Replaces only colon, slash, space, angle brackets and hyphen, so "a b-c" becomes
        // "a%20b%2Dc". Every other character, including '%' and '&', is copied unchanged.
        if(url == null){
            return null;
        }
        StringBuffer encodedUrl = new StringBuffer();
        for(int i = 0 ; i < url.length(); i++){
            char c = url.charAt(i);
            switch(c) {
                case ':':
                    encodedUrl.append("%3A");
                    break;
                case '/':
                    encodedUrl.append("%2F");
                    break;
                case ' ':
                    encodedUrl.append("%20");
                    break;
                case '<':
                    encodedUrl.append("%3C");
                    break;
                case '>':
                    encodedUrl.append("%3E");
                    break;
                case '-':
                    encodedUrl.append("%2D");
                    break;
                default:
                    encodedUrl.append(c);
                    break;
            }// end of switch
        }// end of for loop
        return encodedUrl.toString();
    }// end of encodeUrl method
}// end of AdCanvas class
