package app.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatter {

	/**
	 * 두자리로 표시되도록 count를 0으로 채운다.
	 * @param count {@link int} count
	 * @return {@link String} 두자리 문자열
	 */
	public static String twoDigits(int count) 
	{
		// Values 0 to 9 get one leading zero, so 7 becomes "07"; 10 and above are unchanged.
		return (count >= 10) ? String.valueOf(count) : "0" + String.valueOf(count);
		
	}	// end twoDigits()
	
	
	/**
	 * 문자열을 숫자 형태로 변환하여 반환한다.
	 * @param amount {@link String} 금액
	 * @param decimal {@link int} 소수점
	 * @return {@link String} 변환된 숫자 문자열
	 */
	public static String formatAmount(String amount, int decimal) 
	{
		String strAmount = "0";
		
		// A null value, an empty string or the literal text "null" all yield "0"; any other
		// non-numeric text makes BigDecimal throw NumberFormatException.
		if( amount != null && !amount.equals("") && !amount.equals("null") )
		{	
			BigDecimal bigDigit = new BigDecimal( amount ).setScale(decimal, BigDecimal.ROUND_HALF_DOWN);
			// The pattern always prints two fraction digits and drops a leading zero, so "1234.5"
			// gives "1,234.50" and "0.5" gives ".50".
			DecimalFormat formatter = new DecimalFormat("###,###,###,###.00");
			strAmount = formatter.format(bigDigit).toString();
		}
		
		return strAmount; 
		
	}	// end formatAmount()

}	// end class NumberFormatter
