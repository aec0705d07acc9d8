/*
 * Encodes text by position: a character found at index j in sourceChars becomes the character at
 * index j in targetChars. Both tables hold 62 characters, and any input character missing from
 * sourceChars is dropped.
 */
package unnamed;

public final class StringEncoder {
    private static String targetChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static String sourceChars = "ZXCVBNMASDFGHJKLQWERTYUIOP9876543210qwertyuiopasdfghjklzxcvbnm";    
    public static String encode(final String sourceText) {
        String targetText = "";
        for(int i = 0 ; i < sourceText.length(); i++){
            char sourceChar = sourceText.charAt(i);
            for(int j = 0 ; j < sourceChars.length(); j++ ){
                if(sourceChar == sourceChars.charAt(j)){
                    targetText = targetText + targetChars.charAt(j);
                    break;
                }
            }
        }
        return targetText; 
    }// end of encode method
}// end of StringEncoder class
