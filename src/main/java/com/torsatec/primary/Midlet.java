/*
 * Runs the application lifecycle, switches between three canvases and manages ad display.
 * startApp, destroyApp and InAppBillboard each hand a parameter table with an encoded zone code to
 * a new AdInterstitial. constructorMainApp must run before startMainApp, loadBanner or
 * paintAdBanner, because they read canvas_Processing. The shared Utils.screenState value (0
 * processing, 1 menu, 2 game) is set by the callTo methods and read by pauseApp and InAppBillboard
 * to remember the visible canvas, which resumeMainApp shows again. The ad callbacks set
 * existing_Banner, and paintAdBanner draws it, falling back to company_Banner.
 */
package com.torsatec.primary;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

import unnamed.AdCanvas;
import unnamed.AdHost;
import unnamed.AdInterstitial;
import unnamed.AdListener;
import unnamed.GameCanvas;
import unnamed.MenuCanvas;
import unnamed.ProcessingCanvas;
import unnamed.SmallAd;
import unnamed.StringEncoder;

public class Midlet extends MIDlet implements AdListener, AdHost{
    /**
     * Opened by AdAction through platformRequest when the small ad is not clickable.
     */
    private String adUrl = "http://studio.example/home";
    public SmallAd adSmall;
    /**
     * Set by pauseApp or InAppBillboard from Utils.screenState and shown again by resumeMainApp; a
     * state outside 0 to 2 leaves the earlier value in place.
     */
    private Displayable currentScreen;
    //Banners
    public static Image existing_Banner, company_Banner;
    //complete Canvas
    public ProcessingCanvas canvas_Processing;    
    public MenuCanvas canvas_Menu;    
    public GameCanvas canvas_Game;   
    //scroll offset of the banner
    private int bannerOffset = 0;   
    
    /**
     * The zone code is passed through StringEncoder.encode rather than sent raw; showAt "end" and
     * viewMandatory "false" mark this as an optional closing interstitial.
     */
    public void destroyApp(boolean unconditional) {
        Hashtable adParams = new Hashtable();
        adParams.put("zoneId", StringEncoder.encode(Utils.zoneCode));        
        adParams.put("showAt", "end");
        adParams.put("viewMandatory", "false");
        new AdInterstitial(this, adParams);
    }

    /**
     * Only remembers the canvas here; resumeMainApp shows it again.
     */
    protected void pauseApp() {
        if (Utils.screenState==0){    
            currentScreen = canvas_Processing;
        } else if (Utils.screenState==1){    
            currentScreen = canvas_Menu;
        } else if (Utils.screenState==2){    
            currentScreen = canvas_Game;
        }            
    }

    protected void startApp() {
        Hashtable adParams = new Hashtable();
        adParams.put("zoneId", StringEncoder.encode(Utils.zoneCode));
        adParams.put("showAt", "start");
        adParams.put("viewMandatory", "false");
        new AdInterstitial(this, adParams);
    }

    /**
     * Scales the resource to the full width and one eighth of the height of the processing canvas,
     * so a 240x320 canvas gives a 240x40 banner. Any failure is swallowed, which leaves
     * company_Banner null.
     */
    public void loadBanner(){
        try {
            company_Banner = Utils.scaleImage("/static/more.png", canvas_Processing.getWidth(), canvas_Processing.getHeight()/8);
        } catch (Exception ignored) {}
    }
    
    /**
     * loadBanner runs last because it reads the size of canvas_Processing.
     */
    public void constructorMainApp(){       
        canvas_Processing = new ProcessingCanvas (this);
        canvas_Menu = new MenuCanvas (this);
        canvas_Game = new GameCanvas (this);
        loadBanner();

    }
    /**
     * The AdCanvas object is not kept; its constructor matters only for the static fields it
     * fills, with the encoded app code used as the zone id in the request URL.
     */
    public void startMainApp(){  
        if (Utils.screenState==0){
            callToProcessing(1);
        }
        Hashtable adParams = new Hashtable();
        adParams.put("appId", StringEncoder.encode(Utils.appCode));
        new AdCanvas (this, adParams);  
            
        adSmall = new SmallAd (this);
        adSmall.requestAd();
    }
    
    public void resumeMainApp(){
        Display.getDisplay(this).setCurrent(currentScreen);        
    }
       
    /**
     * Only image-type ads become the banner; any other type falls back to company_Banner, which
     * may itself be null if loading failed.
     */
    public void vservAdReceived(Object adBanner) {    
        if(((SmallAd)adBanner).getAdType().equals("image")){      
            existing_Banner = (Image) ((SmallAd)adBanner).getAd();         
        } else {
            existing_Banner = company_Banner;
        }
    }
    /**
     * With the banner cleared, paintAdBanner draws company_Banner instead.
     */
    public void vservAdFailed(Object adBanner) {   
        existing_Banner = null;
    }
    /**
     * Saves the visible canvas as pauseApp does, then requests a mid-session interstitial that
     * must be viewed; proceedTime is passed as the string "15".
     */
    public void InAppBillboard(){
            if (Utils.screenState==0){    
                currentScreen = canvas_Processing;
            } else if (Utils.screenState==1){    
                currentScreen = canvas_Menu;
            } else if (Utils.screenState==2){    
                currentScreen = canvas_Game;
            }   
            Hashtable adParams = new Hashtable();
            adParams.put("zoneId", StringEncoder.encode(Utils.zoneCode));
            adParams.put("showAt", "mid");
            adParams.put("viewMandatory", "true");
            adParams.put("proceedTime", "15");
            new AdInterstitial(this, adParams);
    }
    /**
     * The state is set first so that a pause during start-up remembers the right canvas.
     */
    public void callToProcessing(int next){
        Utils.screenState = 0;
        canvas_Processing.startProcessing(next);
    }
    public void callToMenu(){
        Utils.screenState = 1;
        canvas_Menu.startMenu();
    }
    /**
     * A MediaException is only printed, and screenState stays 2.
     */
    public void callToGame(){
        Utils.screenState = 2;
        try {
            canvas_Game.startGame();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * In static mode one banner is drawn centred at x and the scroll offset is reset. In scroll
     * mode two copies, centred at x and 3x, both move left by bannerOffset, which grows by one per
     * call and wraps once it passes the processing canvas width. With x = 120 on a 240-wide
     * canvas, at offset 240 the second copy sits at 120, where the first began, and at 241 the
     * offset returns to 0.
     */
    public void paintAdBanner(Graphics g, int x, int y, boolean isScroll, int framesPerSecond){
         if (!isScroll){
            if (existing_Banner != null){
                g.drawImage(existing_Banner, x, y, Graphics.TOP|Graphics.HCENTER);
            } else {
                g.drawImage(company_Banner, x, y, Graphics.TOP|Graphics.HCENTER);
            }
            bannerOffset = 0;
         } else {
            if (existing_Banner != null){
                g.drawImage(existing_Banner, x - bannerOffset, y, Graphics.TOP|Graphics.HCENTER);
                g.drawImage(existing_Banner, x*3 - bannerOffset, y, Graphics.TOP|Graphics.HCENTER);
            } else {
                g.drawImage(company_Banner, x*3 - bannerOffset, y, Graphics.TOP|Graphics.HCENTER);
                g.drawImage(company_Banner, x - bannerOffset, y, Graphics.TOP|Graphics.HCENTER);                
            }
            bannerOffset++;
            if (bannerOffset > canvas_Processing.getWidth()){
                bannerOffset = 0;
            }
         }
    }
    
    /**
     * A clickable small ad handles its own click; otherwise adUrl is opened, and a
     * ConnectionNotFoundException is ignored.
     */
    public void AdAction(){  
        if (adSmall.clickable){
            adSmall.handleClick();
        } else {
            try {
                platformRequest(adUrl);
            } catch (ConnectionNotFoundException error) {}
        }  
    }
         
}
