/*
 * Runs the command-line main methods of BleCommandDao and StringToSixthUtils with System.out
 * captured in a buffer, and checks their combined printed lines.
 */
package com.pribero.home;

import static org.junit.Assert.assertEquals;

import com.pribero.home.bluetooth.BleCommandDao;
import com.pribero.home.bluetooth.StringToSixthUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class CommandLineDemosTest {

    @Test // the two demos print the sample length, conversions and GBK hex
    public void demosPrintTheirSamples() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, and UTF-8 matches the decoding in the assertion so the Chinese text
        // survives the round trip.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            BleCommandDao.main(new String[0]);
            StringToSixthUtils.main(new String[0]);
        } finally {
            // Restored in finally so later tests print to the real console even when a demo
            // throws.
            System.setOut(console);
        }
        // The final empty string puts a separator after the last line too, as println leaves it.
        assertEquals(String.join(System.lineSeparator(), "length = 11", "simplified = 树谷大道roadName",
                "traditional = 樹谷大道roadName", "encode = c9eedbda", ""), out.toString(StandardCharsets.UTF_8));
    }
}
