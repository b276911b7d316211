/*
 * Exercises XPayUtil's configuration store, time stamp and hash helpers with JUnit 4. Config files
 * go into a TemporaryFolder via write, are read by load or loadfile, and are checked with value
 * and valueInt; put seeds single keys. The store is static, so keys set in one test stay visible
 * to later tests.
 */
package elvavel.XPayClient;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XPayUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates parent folders first, so nested names like conf/mall.conf work; each argument
	 * becomes one line of the file.
	 */
	private File write(String name, String... lines) throws Exception
	{
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	@Test
	public void initLoadsShippedConf()
	{
		assertTrue(new XPayUtil().Init("."));
		assertEquals(0, XPayUtil.load("."));
		assertEquals("95160cce09854ef44d2edb2bfb05f9f3", XPayUtil.value("sample_mid"));
	}

	@Test
	public void loadOrderAndErrorCodes() throws Exception
	{
		String home = tmp.getRoot().getPath();
		File elvavel = write("conf/elvavel.conf", "both = elvavel");
		File mall = write("conf/mall.conf", "both = mall");
		// Both files set the key both, and mall wins, so mall.conf is read after elvavel.conf and
		// overrides it.
		assertEquals(0, XPayUtil.load(home));
		assertEquals("mall", XPayUtil.value("both"));
		mall.delete();
		assertEquals(XPayUtil.LGD_ERR_NO_MALL_CONFIG, XPayUtil.load(home));
		elvavel.delete();
		// With both files gone the elvavel error is returned, so that file is checked first; Init
		// turns any load failure into false.
		assertEquals(XPayUtil.LGD_ERR_NO_ELVAVEL_CONFIG, XPayUtil.load(home));
		assertFalse(new XPayUtil().Init(home));
	}

	@Test
	public void loadfileReadsOneFile() throws Exception
	{
		assertEquals(0, XPayUtil.loadfile(write("extra.conf", "extra_key = 7").getPath()));
		assertEquals("7", XPayUtil.value("extra_key"));
		assertEquals(XPayUtil.LGD_ERR_NO_ELVAVEL_CONFIG, XPayUtil.loadfile(new File(tmp.getRoot(), "none.conf").getPath()));
	}

	@Test
	public void parseConfigRules()
	{
		// Lines starting with a semicolon, lines without an equals sign and empty names store
		// nothing. Name and value are trimmed, the value keeps any later equals sign, and absent
		// keys read as an empty string.
		XPayUtil.parseConfig(";skipped = 1");
		XPayUtil.parseConfig("no_equals");
		XPayUtil.parseConfig("=empty name");
		XPayUtil.parseConfig("  spaced  =  a=b  ");
		assertEquals("", XPayUtil.value(";skipped"));
		assertEquals("", XPayUtil.value("no_equals"));
		assertEquals("", XPayUtil.value(""));
		assertEquals("a=b", XPayUtil.value("spaced"));
		assertEquals("", XPayUtil.value("unknown_key"));
	}

	@Test
	public void valueIntDefaultsAndRanges()
	{
		// A zero or non-numeric timeout falls back to 20, verify_cert 2 becomes 1, and other keys
		// keep their parsed value, negatives included.
		XPayUtil.put("timeout", "0");
		assertEquals(20, XPayUtil.valueInt("timeout"));
		XPayUtil.put("timeout", "abc");
		assertEquals(20, XPayUtil.valueInt("timeout"));
		XPayUtil.put("timeout", "35");
		assertEquals(35, XPayUtil.valueInt("timeout"));
		XPayUtil.put("verify_cert", "2");
		assertEquals(1, XPayUtil.valueInt("verify_cert"));
		XPayUtil.put("other_num", "-5");
		assertEquals(-5, XPayUtil.valueInt("other_num"));
		assertEquals("-5", XPayUtil.value("other_num"));
	}

	@Test
	public void timeStampIsNow() throws Exception
	{
		String ts = new XPayUtil().GetTimeStamp();
		assertTrue(ts.matches("\\d{14}"));
		long at = new SimpleDateFormat("yyyyMMddHHmmss").parse(ts).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - at) < 5000);
	}

	@Test
	public void hashDataIsMd5OverMs949()
	{
		// Non-ASCII text in both the configured key and the order id makes the fixed digest depend
		// on the character encoding used.
		XPayUtil.put("m1", "키abc");
		assertEquals("4f809383dd58753ec8c3fc9157f0013a", new XPayUtil().GetHashData("m1", "주문01", "1000", "20261216120000"));
	}

	@Test
	public void hashDataOpenpayIsSha512WithOptionalToken()
	{
		XPayUtil xpay = new XPayUtil();
		XPayUtil.put("m2", "key2");
		String noToken = "06eac77251a0ee0915d821ab4d5cba092df8ec3e1fcad58b2ed9e4097c7b0b6a69e70f0853d79ee1f104ff40b15d25fa5f9f61c04f8df42ea9422041a6bc3749";
		// A null or an empty token yields the same digest, so an empty token counts as absent.
		assertEquals(noToken, xpay.GetHashDataOpenpay("V1", "m2", "U1", null, "20261216120000"));
		assertEquals(noToken, xpay.GetHashDataOpenpay("V1", "m2", "U1", "", "20261216120000"));
		assertEquals("22111aa295bf8b35c8185af057c0f66408c6aae6e7fc959aacbef0459a8e329ce3d1f5acd759450e0a4904a6c2c3995ca59e55d7fd0b639dc2358ff57269740c",
			xpay.GetHashDataOpenpay("V1", "m2", "U1", "T1", "20261216120000"));
	}

	@Test
	public void countGoesUpByOne()
	{
		// The counter is static, so only the step between two calls is checked.
		int first = XPayUtil.count();
		assertEquals(first + 1, XPayUtil.count());
	}
}
