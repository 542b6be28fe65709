/*
 * Plain unit tests, without Robolectric, for CYiDate and the stroke lookup, using D to build
 * five-entry date arrays.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * 历法与笔划的规则
 */
public class RulesTest
{
	private CYiDate m_yi = new CYiDate();

	private short[] D(int... v)
	{
		// Missing entries stay 0, so D(2000, 1, 1) means midnight.
		short[] d = new short[5];
		for (int i = 0; i < v.length; i++) d[i] = (short)v[i];
		return d;
	}

	@Test
	public void JulianDay()
	{
		double jd = m_yi.Cal2Julian(D(2000, 1, 1, 0, 0));
		assertEquals(2451544.5, jd, 1e-9);
		// TimeGuaDlg 的日柱：戊午为 55
		assertEquals(55, ((int)Math.floor(jd - 1410960.5) + 51) % 60);
		// Noon is a whole Julian day, and 30 minutes add 30/1440.
		assertEquals(2451545.0 + 30 / 1440.0, m_yi.Cal2Julian(D(2000, 1, 1, 12, 30)), 1e-6);
	}

	@Test
	public void CheckAndNextDay()
	{
		// 2023 is not a leap year, 2024 is, and April has 30 days.
		assertFalse(m_yi.ChkDate(D(2023, 2, 29)));
		assertTrue(m_yi.ChkDate(D(2024, 2, 29)));
		assertFalse(m_yi.ChkDate(D(2024, 4, 31)));
		short[] d = D(2024, 12, 31, 23, 5);
		m_yi.IncDay(d);
		assertArrayEquals(D(2025, 1, 1, 23, 5), d);
		d = D(2024, 2, 28);
		m_yi.IncDay(d);
		assertArrayEquals(D(2024, 2, 29), d);
	}

	@Test
	public void LunarToSolar()
	{
		short[] g = new short[5];
		StringBuffer msg = new StringBuffer();
		assertTrue(m_yi.Nong_Gong(D(2024, 1, 1, 8, 20), g, false, msg));
		assertArrayEquals(D(2024, 2, 10, 8, 20), g);
		// The leap second month of 2023 begins on 2023-03-22.
		assertTrue(m_yi.Nong_Gong(D(2023, 2, 1), g, true, msg));
		assertArrayEquals(D(2023, 3, 22), g);
		assertFalse(m_yi.Nong_Gong(D(2024, 3, 1), g, true, msg));
		assertFalse(m_yi.Nong_Gong(D(2024, 1, 30), g, false, msg));
		// Both failures appear joined because Nong_Gong only appends to msg.
		assertEquals("农历2024年没有闰3月1日农历2024年没有1月30日", msg.toString());
	}

	@Test
	public void SolarToLunar()
	{
		short[] nl = new short[5];
		m_yi.Gong_Nong(D(2023, 4, 1, 22, 10), nl);
		// 2023-04-01 falls in the leap second month, which Gong_Nong reports as plain 2.
		assertArrayEquals(D(2023, 2, 11, 22, 10), nl);
		m_yi.Gong_Nong(D(2024, 2, 9), nl);
		assertArrayEquals(D(2023, 12, 30), nl);
	}

	@Test
	public void JieQi()
	{
		short[] d = new short[5];
		assertEquals(2, m_yi.GetJieQiDate((short)2024, (short)2, true, d));
		assertArrayEquals(D(2024, 2, 4, 16, 26), d);
		assertEquals(1, m_yi.GetJieQiDate((short)2024, (short)1, true, d));
		// Only the date is compared for January, whose jie falls on the 6th.
		assertArrayEquals(new short[] {2024, 1, 6}, java.util.Arrays.copyOf(d, 3));
	}

	@Test
	public void GanZhi()
	{
		assertEquals(1, m_yi.EncGanZhi(1, 1));
		assertEquals(0, m_yi.EncGanZhi(0, 0));
		assertEquals(55, m_yi.EncGanZhi(5, 7));
		// 0 − 50 = −50, and adding 60 gives 10: 10 % 10 = 0 for gan and 10 % 12 = 10 for zhi.
		assertEquals(10, m_yi.EncGanZhi(0, 10));
	}

	@Test
	public void Strokes()
	{
		assertEquals(6, HanZiKu.SearchWord("问"));
		assertEquals(7, HanZiKu.SearchWord("运"));
		assertEquals(12, HanZiKu.SearchWord("程"));
		// An unknown character gets 0 strokes.
		assertEquals(0, HanZiKu.SearchWord("a"));
	}
}
