/*
 * Checks that Utils.zipCompress output, read back as ISO-8859-1 bytes and zlib-inflated, gives the
 * original UTF-8 text again, Chinese characters included.
 */
package com.brivavia.android.dfm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.zip.InflaterInputStream;

public class UtilsTest {

    @Test
    public void compressedTextInflatesBack() throws Exception {
        String zipped = Utils.zipCompress("业务办理 text");
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(zipped.getBytes("ISO-8859-1")));
        assertEquals("业务办理 text", new String(in.readAllBytes(), "utf-8"));
    }
}
