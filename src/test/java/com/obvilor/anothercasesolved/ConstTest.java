/*
 * Checks Const's item table lookups by code and by index, and the static price maps filled by
 * mPutMap, lPutMap and dPutMap. It also checks checkSIM's mapping of a SIM operator code to an
 * operator constant, using Robolectric's TelephonyManager shadow to set the code.
 */
package com.obvilor.anothercasesolved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {

	@Test
	public void itemIsFoundByCodeAndIndex() {
		int index = Const.Item.getItemIndex("TOOL12");
		// "TOOL12" sits at index 21, and lookup by code and by that index returns the same object.
		assertEquals(21, index);
		assertEquals("150个糖果", Const.Item.getItem("TOOL12").name);
		assertSame(Const.Item.getItem("TOOL12"), Const.Item.getItem(index));
	}

	@Test
	public void unknownCodeStopsAtTheTablesNullEnd() {
		// Codes are compared case-sensitively, so "tool12" is not found and gives -1; an unknown
		// code gives a null item.
		assertEquals(-1, Const.Item.getItemIndex("tool12"));
		assertNull(Const.Item.getItem("999"));
	}

	@Test
	public void fillersPutThePrices() {
		Const.mPutMap();
		Const.lPutMap();
		Const.dPutMap();
		// m and l end with the same 15 entries; "022" is not among them.
		assertEquals(15, Const.m.size());
		assertEquals(Const.m, Const.l);
		assertEquals(Integer.valueOf(30), Const.m.get("015"));
		assertNull(Const.m.get("022"));
		assertEquals(13, Const.d.size());
		assertEquals(Integer.valueOf(18), Const.d.get("TOOL19"));
	}

	@Test
	public void checkSimMapsEachOperatorCode() {
		Context context = RuntimeEnvironment.getApplication();
		// 46000, 46002 and 46007 map to mobile, 46001 to unicom, and 46003, 46005 and 20404 to
		// telecom; 31026 matches no operator.
		String[] codes = {"46000", "46002", "46007", "46001", "46003", "46005", "20404", "31026"};
		int[] operators = {Const.ChinaMobile, Const.ChinaMobile, Const.ChinaMobile, Const.ChinaUnicom,
				Const.ChinaTelecom, Const.ChinaTelecom, Const.ChinaTelecom, Const.ChinaNull};
		for (int i = 0; i < codes.length; i++) {
			shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(codes[i]);
			assertEquals(codes[i], operators[i], Const.checkSIM(context));
		}
	}
}
