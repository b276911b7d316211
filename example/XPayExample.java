/*
 * Loads configuration from the working directory through Init and stops if that fails. It then
 * prints two configuration values and two hashes built from one shared time stamp.
 */
import elvavel.XPayClient.XPayUtil;

// Run from the project root after the build: java -cp target/classes example/XPayExample.java
public class XPayExample
{
	public static void main(String[] args)
	{
		XPayUtil xpay = new XPayUtil();
		if ( !xpay.Init(".") ) return;
		String ts = xpay.GetTimeStamp();
		System.out.println("merchant key: " + XPayUtil.value("sample_mid"));
		System.out.println("timeout: " + XPayUtil.valueInt("timeout"));
		System.out.println("time stamp: " + ts);
		System.out.println("hash: " + xpay.GetHashData("sample_mid", "order001", "1000", ts));
		System.out.println("openpay hash: " + xpay.GetHashDataOpenpay("vendor01", "sample_mid", "user01", null, ts));
	}
}
