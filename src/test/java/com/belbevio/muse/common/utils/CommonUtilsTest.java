/*
 * Exercises the file, netmask and Chinese-text helpers with concrete cases.
 */
package com.belbevio.muse.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenFileReadsBackAndDeleteTakesTheWholeTree() throws Exception {
        File dir = new File(tmp.getRoot(), "muse/mi");
        // No folder exists yet, so write has to create muse/mi itself before the read back
        // succeeds.
        assertTrue(FileUtils.write(dir.getPath(), "mi", "{\"token\":\"t\"}"));
        assertEquals("{\"token\":\"t\"}", FileUtils.read(new File(dir, "mi").getPath()));
        assertNull(FileUtils.read(new File(dir, "missing").getPath()));

        File lyric = new File(dir, "sub/song.lrc");
        lyric.getParentFile().mkdirs();
        // The lyric is stored in GB2312, so readText has to decode with that charset to get the
        // same characters back.
        Files.write(lyric.toPath(), "歌词".getBytes(Charset.forName("GB2312")));
        assertEquals("歌词", FileUtils.readText(lyric.getPath(), "GB2312"));
        // The tree under dir holds exactly three entries, mi, sub and sub/song.lrc, so with true
        // the listing reaches into sub.
        assertEquals(3, FileUtils.listFiles(dir.getPath(), true).size());

        assertTrue(FileUtils.delete(new File(tmp.getRoot(), "muse")));
        assertFalse(new File(tmp.getRoot(), "muse").exists());
        assertTrue(FileUtils.isBlank(new File(tmp.getRoot(), "muse").getPath()));
    }

    @Test
    public void netmasksConvertBothWaysAndBadAddressesAreRefused() {
        assertEquals(24, NetworkUtils.netmaskToInt("255.255.255.0"));
        assertEquals(32, NetworkUtils.parseMask("255.255.255.255"));
        assertEquals("255.255.240.0", NetworkUtils.toNetmask(NetworkUtils.netmaskToInt("255.255.240.0")));
        assertEquals(0, NetworkUtils.netmaskToInt("255.0.255.0"));
        assertTrue(NetworkUtils.isValidIp("192.168.1.10"));
        assertFalse(NetworkUtils.isValidIp("192.168.1.256"));
        // Three octets are refused, as is an octet above 255.
        assertFalse(NetworkUtils.isValidIp("192.168.1"));
    }

    @Test
    public void serverTextShowsTraditionalAndKeywordsSearchSimplified() {
        assertEquals("後來", StringUtils.toDisplayText("后来"));
        assertEquals("后来", StringUtils.toSearchKeyword("後來"));
        assertNull(StringUtils.toDisplayText(null));
    }
}
