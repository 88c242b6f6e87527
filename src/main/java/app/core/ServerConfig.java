package app.core;

public class ServerConfig {

	/** 서버 주소 */
    public static String HOST = "203.233.91.234";

	/** 서버 포트 번호 */
	public static int PORT = 4512;

	/** 지원되는 전자 서명 제공자 */
	public static final String[] SIGN_PROVIDERS = { "KISA", "yessign", "CrossCert", "KICA", "NCASign", "SignKorea",
			"TradeSign" };
	
	public static final String[] OS_NAMES = { "WINDOWS", "MAC", "LINUX", "UNIX" };

	public static String LDAP_URL = "ldap://ds.yessign.or.kr:389";

}
