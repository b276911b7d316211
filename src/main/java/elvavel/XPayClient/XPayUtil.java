package elvavel.XPayClient;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class XPayUtil {

	// 에러 일때
	public static final int LGD_ERR_NO_HOME_DIR = 10001;
	public static final int LGD_ERR_NO_MALL_CONFIG = 10002;
	public static final int LGD_ERR_NO_ELVAVEL_CONFIG = 10003;
	

	/*******
	 * Hash 체크를 초기화하는 함수입니다.
	 * @param home_dir conf 디렉토리를 포함하는 디렉토리 패스를 지정합니다.
	 * @returns		설정 파일을 읽는데 실패했다면 false를 리턴한다.
	 * ****/
	public boolean Init(String home_dir )
	{
		//elvavel.conf, mall.conf에서 설정을 읽는다.
		int res = XPayUtil.load(home_dir );

		//환경설정 파일로드 결과가 0이면 정상. 아니면 에러리턴.
		if (res != 0 ) return false;

		return true;
	}

	/********
	 * 현재 시각을 yyyyMMddHHmmss 형식의 문자열로 가져오는 함수입니다.
	 * ******/
	public String GetTimeStamp()
	{
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss" );
		return formatter.format( new Date() );
	}

	/******
	 * MID, OID, Amount, TimeStamp와 MID에 해당하는 설정값으로 MD5 해시값을 생성하는 함수입니다.
	 * @return	16진수 해시 문자열, 실패하면 빈 문자열
	 * *****/
	public String GetHashData(String MID,String OID,String Amount,String TimeStamp){
		String hashdata = "";
		// The field order is part of the hash input; reordering changes every result. If no key
		// matches MID, value() adds "", not null.
		String text =MID+OID+Amount+TimeStamp+value(MID);
		try
		{
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");
			// Non-ASCII input hashes differently under another charset. An unsupported charset
			// falls to the catch and returns "".
			byte[] pb = messageDigest.digest(text.getBytes("MS949")); 
			// Two hex characters per byte: 16 MD5 bytes become 32 characters.
			StringBuffer sb = new StringBuffer(pb.length<<1);
			for(int i=0; i<pb.length; i++){
				// The + binds before &, so this is (byte + 256) & 0xFF, an unsigned 0..255. For
				// example, byte -1 gives 255, which prints as "ff".
				int val= pb[i]+256 & 0xFF;
			    // Writes each nibble separately, so every byte yields exactly two hex digits. 0x0A
			    // prints "0a", not "a".
			    sb.append(Integer.toHexString(val>>4)).append(Integer.toHexString(val & 0xf));
			}
			hashdata = sb.toString();
			return hashdata;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
        return hashdata;
	}
	

    // Openpay 요청용 SHA-512 해시값 생성 (실패하면 빈 문자열)
    public String GetHashDataOpenpay(String VenderNo,String MID,String OpenpayMerUID,String OpenpayToken,String TimeStamp){
        String hashdata = "";
        String text   = "";
        try
        {
            // 해시 원문 구성 (OpenpayToken은 값이 있을 때만 포함)
            text = MID+VenderNo+OpenpayMerUID;
              
            // Without this check a null token would append the text "null" to the hash input.
            if(OpenpayToken != null && !OpenpayToken.isEmpty()) {
                text+=OpenpayToken;
            }
            
            text+=TimeStamp+value(MID);
             

            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-512");
            byte[] pb = messageDigest.digest(text.getBytes("MS949"));

            // SHA-512 gives 64 bytes, so 128 hex characters.
            StringBuffer sb = new StringBuffer( pb.length << 1 );

            //Byte to String
            for( int i=0; i < pb.length; i++ )
            {
                int val = pb[i] + 256 & 0xFF;
                sb.append(Integer.toHexString(val >> 4)).append(Integer.toHexString(val & 0xf));
            }

            hashdata = sb.toString();

            return hashdata;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
        return hashdata;
	}	
	
	// 빈 메인 함수
	public static void main(String[] args)
	{	
	}

	private static int m_count = 0;
	private static HashMap<String, String> m_hm = new HashMap<String, String>();
	
	public static int count()
	{
		// Pre-increment, so the first call returns 1.
		return ++m_count;
	}
	
	// 설정 파서
	public static void parseConfig( String line )
	{
  		if ( line.length() <= 0 || line.charAt(0) == ';' ) return;
   		int pos = line.indexOf('=');
   		// Skips lines with no '=' or an empty name. The value keeps any further '=' characters.
   		if ( pos <= 0 ) return;
    	String name = line.substring( 0, pos ).trim();
	    String val = line.substring( pos+1, line.length() ).trim();
	    // Later entries replace earlier ones. Because mall.conf is read after elvavel.conf, its
	    // keys win.
	    m_hm.put( name, val );
	}
	
	// 환경 설정파일 로드하기
	public static int load(String home_dir)
	{
		try 
		{
			//---------------------------------------------------
			//elvavel.conf load
			FileInputStream fs = new FileInputStream(home_dir+"/conf/elvavel.conf");
			BufferedReader in = new BufferedReader(new InputStreamReader(fs));
			String line;
			line = in.readLine();
			while( line != null )
			{
				parseConfig( line );

				line = in.readLine();
			}
			in.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// mall.conf is not read in this case. Lines parsed before the failure stay in m_hm.
			return LGD_ERR_NO_ELVAVEL_CONFIG;
		}

		try 
		{
			//---------------------------------------------------
			//mall.conf load
			FileInputStream fs = new FileInputStream(home_dir+"/conf/mall.conf");
			BufferedReader in = new BufferedReader(new InputStreamReader(fs));
			String line;
			line = in.readLine();
			while( line != null )
			{
				parseConfig( line );

				line = in.readLine();
			}
			in.close();
			return 0; //정상
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return LGD_ERR_NO_MALL_CONFIG;
		}
	}

	// 설정 파일 로드하기
	public static int loadfile(String file)
	{
		try 
		{
			FileInputStream fs = new FileInputStream(file);
			BufferedReader in = new BufferedReader(new InputStreamReader(fs));
			String line;
			line = in.readLine();
			while( line != null )
			{
				parseConfig( line );
				line = in.readLine();
			}
			in.close();
			return 0; //정상
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Any failure reports the elvavel.conf code, whatever file was given.
			return LGD_ERR_NO_ELVAVEL_CONFIG;
		}
	}

	// 설정값 가져오기
	public static String value(String name)
	{
		String val = m_hm.get( name );
		if ( val == null ) return "";
		return val;
	}
	
	// 설정값 가져오기
	public static int valueInt(String name)
	{
		String val = value ( name );
		int num = 0;
		// A missing or non-numeric value becomes 0, so "timeout" falls back to 20.
		try { num = Integer.parseInt( val ); }
		catch( Exception e ) {}
		if ( name.equals("timeout") )
		{
			if ( num > 0 ) return num;
			return 20; // 기본값
		}
		else if ( name.equals("log_level") )
		{
			if ( 0 <= num && num <= 4 ) return num;
			return 1; // 기본값
		}
		else if ( name.equals("verify_cert") )
		{
			if ( 0 <= num && num <= 1 ) return num;
			return 1; // 기본값 
		}
		else if ( name.equals("verify_host") )
		{
			if ( 0 <= num && num <= 1 ) return num;
			return 1; // 기본값 
		}
		else if ( name.equals("report_error") )
		{
			if ( 0 <= num && num <= 1 ) return num;
			return 1; // 기본값 
		}
		else if ( name.equals("auto_rollback") )
		{
			if ( 0 <= num && num <= 1 ) return num;
			return 1; // 기본값 
		}
		else if ( name.equals("output_UTF8") )
		{
			if ( 0 <= num && num <= 1 ) return num;
			return 0; // 기본값 
		}
		
		return num;
	}
	
	// 데이터 put하기
	public static void put(String name, String val )	
	{			
		m_hm.put( name, val );		
	}
}
