/*
 * Wraps the lunar library for calendar work on short arrays holding year, month, day, hour and
 * minute. It covers the Julian day, date checks, the next day, lunar and Gregorian conversion, the
 * moment of a month's jie and a sexagenary index. Conversions write only the first three entries
 * through SetDate; hour and minute are then copied or set by each method, or left as they were.
 */
package My.MelteNex.LiuYao;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

/**
 * 历法换算：儒略日、公历农历互换与节气时刻。农历与节气取自 cn.6tail:lunar。
 * 日期数组依次为年、月、日、时、分。
 */
public class CYiDate
{
	// 公历日期时刻的儒略日，0 时的小数为 .5
	public double Cal2Julian(short[] d)
	{
		return Solar.fromYmdHms(d[0], d[1], d[2], d[3], d[4], 0).getJulianDay();
	}

	public boolean ChkDate(short[] d)
	{
		return d[1] >= 1 && d[1] <= 12 && d[2] >= 1 && d[2] <= SolarUtil.getDaysOfMonth(d[0], d[1]);
	}

	// 公历日期加一天
	public void IncDay(short[] d)
	{
		// Only the date entries change and hour and minute stay, so 2024-12-31 23:05 becomes
		// 2025-01-01 23:05.
		SetDate(Solar.fromYmd(d[0], d[1], d[2]).next(1), d);
	}

	// 农历转公历，run 为闰月；农历没有这一天时返回 false，原因写入 msg
	public boolean Nong_Gong(short[] nl, short[] g, boolean run, StringBuffer msg)
	{
		try
		{
			// A leap month goes to the library as a negative month. When the date does not exist,
			// the exception is raised before SetDate runs, so g keeps its old values.
			SetDate(Lunar.fromYmd(nl[0], run ? -nl[1] : nl[1], nl[2]).getSolar(), g);
		}
		catch (IllegalArgumentException e)
		{
			// msg is appended to and never cleared, so repeated failures pile up in one buffer.
			msg.append(String.format("农历%d年没有%s%d月%d日", nl[0], run ? "闰" : "", nl[1], nl[2]));
			return false;
		}
		g[3] = nl[3];
		g[4] = nl[4];
		return true;
	}

	// 公历转农历，闰月只记月数
	public void Gong_Nong(short[] g, short[] nl)
	{
		Lunar lunar = Solar.fromYmd(g[0], g[1], g[2]).getLunar();
		nl[0] = (short)lunar.getYear();
		// abs drops the library's negative sign for a leap month, so a leap second month comes
		// back as plain 2.
		nl[1] = (short)Math.abs(lunar.getMonth());
		nl[2] = (short)lunar.getDay();
		nl[3] = g[3];
		nl[4] = g[4];
	}

	// 公历 month 月之节（1 小寒，2 立春 …… 12 大雪）的北京时刻写入 d，返回月份；调用处只取节
	public int GetJieQiDate(short year, short month, boolean jie, short[] d)
	{
		// 每月的节在 4 至 9 日，20 日前的最近一节即本月之节
		Solar s = Solar.fromYmd(year, month, 20).getLunar().getPrevJie().getSolar();
		SetDate(s, d);
		d[3] = (short)s.getHour();
		d[4] = (short)s.getMinute();
		return month;
	}

	// 六十甲子序数 n：n % 10 为天干，n % 12 为地支（1 甲子，0 癸亥）
	public int EncGanZhi(int gan, int zhi)
	{
		// Adding 60 before the second modulo brings negative differences into 0..59: gan 5 and zhi
		// 7 give 30 − 35 = −5, then 55, and 55 % 10 = 5, 55 % 12 = 7.
		return ((6 * gan - 5 * zhi) % 60 + 60) % 60;
	}

	private void SetDate(Solar s, short[] d)
	{
		d[0] = (short)s.getYear();
		d[1] = (short)s.getMonth();
		d[2] = (short)s.getDay();
	}
}
