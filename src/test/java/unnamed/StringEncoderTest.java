/*
 * Checks StringEncoder.encode on the app and zone codes, and shows that characters such as '-' and
 * '_' are dropped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.torsatec.primary.Utils;

import org.junit.Test;

public class StringEncoderTest {
    @Test
    public void decodesTheAppsCodesAndDropsOtherCharacters() {
        assertEquals("ea1e36e3", StringEncoder.encode(Utils.appCode));
        assertEquals("9d190675", StringEncoder.encode(Utils.zoneCode));
        assertEquals("AZa", StringEncoder.encode("Z-P_9"));
    }
}
