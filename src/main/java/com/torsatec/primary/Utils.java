/*
 * Holds shared static state and helpers. screenState is shared with Midlet, and the two codes are
 * encoded before they are used in ad requests. saveRecord and readRecord keep name-value pairs as
 * "#name#value" strings in the "highscore" record store, opening and closing it on each call.
 * scaleImage loads an image resource and resizes it with alpha-weighted bilinear filtering into a
 * new ARGB image.
 */
package com.torsatec.primary;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Utils {
    /**
     * 0 is processing, 1 is menu and 2 is game, as Midlet uses it.
     */
    public static int screenState = 0;
    public static String zoneCode = "m6kmjvbc";
    /**
     * One static handle, reopened by every record call.
     */
    private static RecordStore recordStore;
    public static String appCode = "59k5zv5z";
    /**
     * Overwrites each record that contains "#name#" with "#name#value" and appends a new record
     * only when none matched, so saving "best" as "120" stores "#best#120". Returns "" on success
     * or the message of a RecordStoreException.
     */
    public static String saveRecord(String name, String value){
            String tag, entry="";
            try{
				recordStore = RecordStore.openRecordStore("highscore", true);
				// Record IDs in a RecordStore start at 1.
				for (int i = 1 ; i <= recordStore.getNumRecords() ; i++){
                    tag = "#"+name+"#";
                    if(new String(recordStore.getRecord(i)).indexOf(tag) >= 0){
                        entry = "#"+name+"#"+value;
                        recordStore.setRecord(i, entry.getBytes(), 0, entry.getBytes().length);
                    }
                }
                // The store is closed before it is reopened for the append branch.
                recordStore.closeRecordStore();
                if (entry != ""){
                    return "";
                } else {
                    recordStore = RecordStore.openRecordStore("highscore", true);
                    entry = "#"+name+"#"+value;
                    recordStore.addRecord(entry.getBytes(), 0, entry.getBytes().length);
                    recordStore.closeRecordStore();
                    return "";
                }
            } catch(RecordStoreException ex){
				return ex.getMessage();
            } 
	}
    /**
     * For each destination pixel, blends up to four neighbouring source pixels, with positions
     * computed in fixed point at 1/16 pixel.
     */
    public static Image scaleImage(String path, int newWidth, int newHeight)
    {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();        
        }
        int[] pixels = new int[img.getHeight()*img.getWidth()];
        img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        int[] colours = new int[newWidth*newHeight];    

        int width = img.getWidth();
        
        // source x positions in 1/16 pixel units
        int[] sourceX = new int[newWidth];
        // The last column in 1/16 units; clamping to it keeps the right neighbour inside the
        // image.
        int xlimit = (width - 1) << 4;    
        for(int x = 0; x < newWidth; x++) {    
            // Equals ((x + 0.5) * width / newWidth - 0.5) * 16, the source position of the
            // destination pixel centre. Scaling 100 to 50: x = 0 gives 800/50 - 8 = 8, that is
            // 0.5, and x = 49 gives 1576, that is 98.5.
            sourceX[x] =(((x << 1) + 1)*width << 3) / newWidth - 8;    
            if(sourceX[x] < 0){    
                sourceX[x] = 0;   
            }else if(sourceX[x] > xlimit){    
                sourceX[x] = xlimit;    
            }
        }

        int height = img.getHeight();
        // source y positions in 1/16 pixel units
        int[] sourceY = new int[newHeight];    
        int ylimit = (height - 1) << 4;    
        for(int y = 0; y < newHeight; y++) {    
            // The same mapping is done vertically, clamped to the last row.
            sourceY[y] = (((y << 1) + 1)*height << 3) / newHeight - 8;    
            if(sourceY[y] < 0) {    
                sourceY[y] = 0;    
            }else if(sourceY[y] > ylimit) {    
                sourceY[y] = ylimit;    
            }
        }

        int xpoints[] = new int[2];
        int ypoints[] = new int[2];
        int cx[] = new int[2];
        int cy[] = new int[2];
        for(int y = 0; y < newHeight; y++) {    
            // The high bits give the row and the low 4 bits the fraction; the weights 16 - frac
            // and frac sum to 16. For sourceY 8, rows 0 and 1 each weigh 8. A zero fraction reuses
            // the row, and its zero weight is skipped below.
            ypoints[0] = sourceY[y] >>> 4;    
            cy[1] = sourceY[y] &0x0f;    
            cy[0] =(0x10 - cy[1]);    
            ypoints[1] = cy[1] == 0 ? ypoints[0] : ypoints[0] + 1;    
            for(int x = 0; x < newWidth; x++) {    
                xpoints[0] = sourceX[x] >>> 4;    
                cx[1] = sourceX[x] &0x0f;    
                cx[0] =(0x10 - cx[1]);    
                xpoints[1] = cx[1] == 0 ? xpoints[0] : xpoints[0] + 1;   
                // totalWeight sums the weights of all neighbours, at most 256; the colour sums are
                // weighted by alpha times weight.
                int totalWeight = 0, destAlpha = 0, destRed = 0, destGreen = 0, destBlue = 0, componentAlpha = 0; 
                // bilinear blend of the up to four neighbouring pixels, weighted by alpha
                for(int yc = 0; yc < 2; yc++) {    
                    if(cy[yc] == 0) {    
                        continue;    
                    }    
                    for(int xc = 0; xc < 2; xc++) {    
                        if(cx[xc] == 0) {    
                            continue;    
                        }    
                        totalWeight += cx[xc]*cy[yc];    
                        int pixel = pixels[xpoints[xc] + ypoints[yc]*img.getWidth()];    
                        componentAlpha =(pixel >>> 24);    
                        // A fully transparent neighbour still counts in totalWeight, so it lowers
                        // the resulting alpha without darkening the colour.
                        if(componentAlpha == 0x00){    
                            continue;    
                        }    
                        componentAlpha *= cx[xc]*cy[yc];    
                        destAlpha += componentAlpha;    
                        int red =(pixel >>> 16) &0xff;    
                        int green =(pixel >>> 8) &0xff;    
                        int blue = pixel &0xff;   
                        destRed +=(componentAlpha * red);    
                        destGreen +=(componentAlpha * green);    
                        destBlue +=(componentAlpha * blue);    
                    }    
                }    
                int finalAlpha = 0x00;  
                int finalRed = 0x00;    
                int finalGreen = 0x00;  
                int finalBlue = 0x00;    
                // Alpha is the weighted average over all neighbours, while colour is averaged over
                // alpha. An opaque red pixel and a transparent one at 128 each give destAlpha
                // 32640, alpha 32640/256 = 127 and red 255: half-transparent red, not dark red.
                if(destAlpha > 0x00){    
                    finalAlpha = destAlpha / totalWeight;    
                    finalRed = destRed / destAlpha;    
                    finalGreen = destGreen / destAlpha;    
                    finalBlue = destBlue / destAlpha;    
                }    
                colours[x + y*newWidth] = finalAlpha << 24 |(finalRed << 16)|(finalGreen << 8)| finalBlue;    
            }
        }
        // true keeps the computed alpha channel.
        return Image.createRGBImage(colours, newWidth, newHeight, true);    
    }
	/**
	 * Returns the text after "#name#" in the last matching record, so "#best#120" gives "120".
	 * Returns "0" when nothing matches or the store fails.
	 */
	public static String readRecord(String name){ 
            String tag;
            String value = "0";
            try{
				recordStore = RecordStore.openRecordStore("highscore", true);
				for (int i = 1 ; i <= recordStore.getNumRecords() ; i++){
                    tag = "#"+name+"#";
                    String entry = new String(recordStore.getRecord(i));
                    if(entry.indexOf(tag) >= 0){
                        value = entry.substring(entry.indexOf(tag) + tag.length());
                    }
                }
                recordStore.closeRecordStore();
            } catch(RecordStoreException ex){
				return value;
            } 
            return value;
	}
}
