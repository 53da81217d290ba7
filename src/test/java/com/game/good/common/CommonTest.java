/*
 * Checks that Common's join and split helpers round-trip values, including empty parts, and that
 * encrypted text fits on one line and decrypts back on the other peer.
 */
package com.game.good.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void joinedValuesSplitBackWithEmptyParts() {
		assertArrayEquals(new int[] {1, 2, 0}, Common.splitToIntegerArray(Common.joinIntegerArray(new int[] {1, 2, 0}, ","), ","));
		assertArrayEquals(new boolean[] {true, false}, Common.splitToBooleanArray(Common.joinBooleanArray(new boolean[] {true, false}, ","), ","));
		// With a limit of 1, only the first separator splits, so a trailing separator leaves an
		// empty second part and any later separators stay inside it.
		assertArrayEquals(new String[] {"d:null", ""}, Common.splitString("d:null=", "=", 1));
		assertArrayEquals(new String[] {"key", "a=b"}, Common.splitString("key=a=b", "=", 1));
		assertEquals("a\t\tb", Common.joinStringArray(new String[] {"a", "", "b"}, "\t"));
	}

	@Test
	public void encryptedTextIsOneLineAndDecryptsOnTheOtherPeer() {
		String text = "layout_pile=1,2,3,0,0,0,0,0:4,1,5,1,0,0,0,0#\nlog_data=d:int=2\tプレイヤー";
		String sent = Common.encrypt(text, "&*+*$'.#!,($)*+*-");
		// The ciphertext must contain none of the newline, colon or hash characters that the
		// plaintext uses as separators.
		assertFalse(sent.contains("\n") || sent.contains(":") || sent.contains("#"));
		assertEquals(text, Common.decrypt(sent, "&*+*$'.#!,($)*+*-"));
	}
}
