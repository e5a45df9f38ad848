/*
 * Builds and checks time-limited barcodes. getDynamicBarcode appends a 6-digit code to a ticket
 * code and scrambles the character order with a fixed swap table. isValid unscrambles the barcode,
 * splits off the last 6 characters and recomputes the code. That code comes from the ticket's
 * digits, an optional numeric key string and the current 300-second slot, so creator and checker
 * must share the key and closely matching clocks. getTicket and getRand split an unscrambled
 * barcode the same way.
 */
package net.lanlalix.mobile.fw.util;

import java.util.ArrayList;

public class BarRandom {
    /**
     * Length of one time slot in seconds; the generated code changes when the slot changes.
     */
    static final int BARCODE_TIME_RANGE = 300;	// 초단위 설정
    static final int BARCODE_RAND_LENGTH = 6;
    static final int TICKET_RAND_LENGTH = 3;
	/**
	 * The table has 46 entries, so barcodes of at most 47 characters can be shuffled. Every entry
	 * is at most 10, so a barcode needs at least 11 characters.
	 */
	static final int[] BARCODE_SHUFFLE_ORDER = { 10, 1, 0, 7, 4, 9, 10, 5, 3, 4, 5, 9, 10, 1, 2, 3, 7, 5, 1, 2, 10, 6, 7, 5, 3, 4, 2, 0, 10, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2, 3, 4, 5};

	public String getRandom(String code, String keyString) {
		if (code == null)
			return null;

		code = code.trim();
		if (code.length() < 10)
			return null;

		if (code.length() >= 100)
			return null;

		// Only the trimmed copy is length-checked; trimmed codes under 10 or of 100 and more
		// characters give null.
		return getRandom( ( System.currentTimeMillis() / 1000), code, keyString, BARCODE_TIME_RANGE, BARCODE_RAND_LENGTH);
	}
	
	
	// 1. return ticket code, 복호화된 코드에서 앞 .length() - 6자리
	public String getTicket(String code) {
		String temp = deShuffleArray(code.toCharArray());
		temp = temp.substring(0, code.length() - BARCODE_RAND_LENGTH );
		
		return temp;
	}
	
	// 3. return random code(option), 복호화된 코드에서 뒤 6자리
	public String getRand(String code) {
		String temp = deShuffleArray(code.toCharArray());
		temp = temp.substring( code.length() - BARCODE_RAND_LENGTH );

		return temp;
	}

	// 2. return dynamic barcode, ticket code를 암호화
	public String getDynamicBarcode(String ticket, String keyString) {
		return shuffleArray( (ticket + getRandom(ticket, keyString)).toCharArray());		
	}

	
	public boolean isValid(String barcode, String keyString) {
		return isValid( ( System.currentTimeMillis() / 1000), barcode, keyString, BARCODE_TIME_RANGE, BARCODE_RAND_LENGTH );
	}

	

	String getRandom(long laSecTime, String code, String keyString, int uiTimeRange, int randLength) {
		if (uiTimeRange <= 0)
			return null;

		int ii;
		int igenValue = getIgenValue(code);

		// Seconds become a slot number; for example, 1000 s with a 300 s range is slot 3.
		laSecTime /= uiTimeRange;
		ArrayList<Character> temp = new ArrayList<Character>();
		for (ii = 0; ii <= 9; ii++) {
			temp.add( (char) ('0' + ii));
		}

		// Three rotations reorder the digits 0–9: first by the ticket digits, then by the key,
		// then by the slot.
		shuffle(temp, igenValue, 7, 4);
		if (keyString != null) {
			shuffle(temp, keyString, 7, 4);
		}
		shuffle(temp, (int)laSecTime, 7, 6);

		char digits[] = new char[randLength];

		// Writes the slot in base 7, most significant digit first, mapping each base-7 digit to
		// one of the first 7 shuffled digits. For example, slot 10 with length 6 reads positions
		// 0,0,0,0,1,3.
		for (ii=0; ii < randLength; ii++) {
			digits[randLength - ii - 1] = temp.get((int)(laSecTime % 7)).charValue();
			laSecTime /= 7;
		}

		return new String(digits, 0, randLength);
	}
	

	// 현재 시간 구간과 앞뒤 구간의 난수를 비교
	boolean isValid(long laSecTime, String barcode, String keyString, int uiTimeRange, int randLength) {
		// The split uses the barcode length, so the last randLength characters are taken as the
		// code.
		String plain = deShuffleArray(barcode.toCharArray());
		String originCode = plain.substring(0, barcode.length() - randLength );
		String rand = plain.substring(barcode.length() - randLength );

		String validate = getRandom(laSecTime, originCode, keyString, uiTimeRange, randLength);

		if(rand.equals(validate))
			return true;
		else {
			// Subtracting or adding one range moves exactly one slot, so a code made in slot n
			// passes in slots n-1, n and n+1.
			validate = getRandom(laSecTime - uiTimeRange, originCode, keyString, uiTimeRange, randLength);
			if(rand.equals(validate))
				return true;
			else {
				validate = getRandom(laSecTime + uiTimeRange, originCode, keyString, uiTimeRange, randLength);
				if(rand.equals(validate))
					return true;
				else
					return false;
			}


		}


	}



	private int getIgenValue(String igen) {
		int ii, llValue = 0;

		for (ii = 0; ii < igen.length(); ii++) {
			// Weighted digit sum; for example, "123" gives 1*1 + 2*2 + 3*3 = 14.
			llValue += (igen.charAt(ii) - '0') * (ii + 1);
		}
		return llValue;
	}

	private void shuffle(ArrayList<Character> temp, int keyValue, int no, int cnt) {
		int ii;
		char cValue;
		for (ii = 0; ii < cnt; ii++)
		{
			// Moves the element at keyValue mod no to the end, then moves on to the next base-no
			// digit. A negative keyValue gives a negative index, and remove throws.
			cValue = temp.remove(keyValue % no);
			temp.add(cValue);
			keyValue /= no;
		}
	}

	private void shuffle(ArrayList<Character> temp, String keyString, int no, int cnt) {
		int ii;
		char cValue;
		int keyInt;

		if (keyString == null)
			return;

		keyInt = 0;
		for (ii = 0; ii < keyString.length(); ii++) {
			// Parses the key as a decimal number; a long key overflows int without any error.
			keyInt  = 10 * keyInt + (keyString.charAt(ii) - 48 );
		}
		for (ii = 0; ii < cnt; ii++) {
			cValue = temp.remove(keyInt % no);
			temp.add(cValue);
			keyInt /= no;
		}
	}

	private String shuffleArray(char barcode[]) {
		int ii;
		int to;
		char temp;
		int len = barcode.length - 1;
		for (ii=len; ii > 0; ii--) {
			// Step len-ii swaps position ii with the table entry for that step, going from the
			// last position down to 1.
			to = BARCODE_SHUFFLE_ORDER[ (barcode.length-ii-1) ];
			temp = barcode[to];
			barcode[to] = barcode[ii];
			barcode[ii] = temp;
		}
		return new String(barcode);
	}

	private String deShuffleArray( char barcode[]) {
		int ii;
		int to;
		char temp;
		int BARCODE_SHUFFLE_ORDER_REV[] = new int[barcode.length-1];

		int len2 = barcode.length - 1;
		for (ii=0; ii < barcode.length - 1; ii++) {
			// REV ends up equal to the first length-1 table entries.
			BARCODE_SHUFFLE_ORDER_REV[ii] = BARCODE_SHUFFLE_ORDER[ (barcode.length-len2-1) ];
			len2--;
		}


		// Replays the same swaps in reverse order; each swap undoes itself, which restores the
		// order shuffleArray started from.
		for (ii=1; ii < barcode.length; ii++) {
			to = BARCODE_SHUFFLE_ORDER_REV[ (barcode.length-ii-1) ];
			temp = barcode[to];
			barcode[to] = barcode[ii];
			barcode[ii] = temp;
		}
		return new String(barcode);
	}

}
