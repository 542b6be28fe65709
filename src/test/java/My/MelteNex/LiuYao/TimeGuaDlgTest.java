/*
 * Exercises TimeGuaDlg, reached from main through InputDlg: casting from a Gregorian or lunar time
 * with each style and an added number or character, the ZhongShen button, input errors, and the
 * date-copy, now and cancel buttons. Each case reopens the screens, so state carries over only
 * through main's kept records.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeGuaDlgTest
{
	private main m = Flow.Main();
	private InputDlg dlg;

	// 从 main 经输入表单开时间起卦，设公历或农历的年、月、日、时、分、秒
	private TimeGuaDlg Open(boolean nong, int... d)
	{
		// Method position 1 selects time casting.
		dlg = Flow.Input(m, 1);
		TimeGuaDlg t = Flow.Cast(dlg, TimeGuaDlg.class);
		((RadioButton)t.findViewById(nong ? R.id.RdoNongLi2 : R.id.RdoGongLi2)).setChecked(true);
		int[] spn = {R.id.SpnY2, R.id.SpnM2, R.id.SpnD2, R.id.SpnH2, R.id.SpnMin2, R.id.SpnSecond2};
		// Spinner positions are offsets from these first values, e.g. year 2024 is position 124
		// and second 45 is position 45.
		int[] first = {1900, 1, 1, 0, 0, 0};
		for (int i = 0; i < 6; i++)
			Flow.Select(t, spn[i], d[i] - first[i]);
		return t;
	}

	// 按下起卦键，结果经输入表单回到 main
	private String Gua(TimeGuaDlg t, int button)
	{
		Flow.Click(t, button);
		// Results pass from the child to InputDlg and then from InputDlg to main, the same order
		// the app uses.
		Flow.Back(dlg, t);
		Flow.Back(m, dlg);
		return Flow.Gua(m);
	}

	// 公历 2024-02-05 10:30:45：四种方式，加数字，加汉字
	@Test
	public void SolarStyles()
	{
		// Columns are the style position, the add position (0 none, 1 character, 2 number), the
		// typed text and the expected hexagrams; each expected cast has exactly one moving line.
		String[][] cases = {
			{"0", "0", "", "本卦：222232\n变卦：222222"},
			{"1", "0", "", "本卦：412222\n变卦：112222"},
			{"2", "0", "", "本卦：412212\n变卦：112212"},
			{"3", "0", "", "本卦：212312\n变卦：212212"},
			{"0", "2", "3", "本卦：242111\n变卦：212111"},
			{"0", "1", "问", "本卦：222241\n变卦：222211"}};
		for (String[] c : cases)
		{
			TimeGuaDlg t = Open(false, 2024, 2, 5, 10, 30, 45);
			Flow.Select(t, R.id.SpnTiemStyle, Integer.parseInt(c[0]));
			Flow.Select(t, R.id.SpnTimeAdd, Integer.parseInt(c[1]));
			Flow.Text(t, R.id.EdtTimeIn, c[2]);
			// The time text uses the solar-term month, so 2024-02-05, after the spring jie, is
			// month 1, and InputDlg returns the same text in chIn.
			assertEquals("甲辰年1月26日巳时酉刻", Flow.Shown(t, R.id.TxtTimeStr).trim());
			assertEquals(c[3], Gua(t, R.id.BtoTimeGua));
			TGuaInputInfo in = (TGuaInputInfo)shadowOf(dlg).getResultIntent().getSerializableExtra("TGuaInputInfo");
			assertEquals("甲辰年1月26日巳时酉刻", String.valueOf(in.chIn).trim());
		}
	}

	// 农历正月初一 08:00 起卦；重审卦把公历日期交给排盘
	@Test
	public void LunarAndZhongShen()
	{
		// Lunar 2024-1-1 is Gregorian 2024-02-10, as in RulesTest, and the record keeps the lunar
		// flag.
		assertEquals("本卦：322221\n变卦：222221", Gua(Open(true, 2024, 1, 1, 8, 0, 0), R.id.BtoTimeGua));
		TTimeGua tg = (TTimeGua)shadowOf(dlg).getResultIntent().getSerializableExtra("TTimeGua");
		assertArrayEquals(new short[] {2024, 2, 10, 8, 0, 0}, tg.gDate);
		assertTrue(tg.nlorgl);

		// For the same time, ZhongShen gives a different cast from the normal button and stores it
		// under the Gregorian date.
		assertEquals("本卦：121242\n变卦：121212", Gua(Open(true, 2024, 1, 1, 8, 0, 0), R.id.BtoZhongShenGua));
		assertTrue(Flow.Shown(m, R.id.TxtGua).contains("时间：公历2024年2月10日 08:00"));
	}

	@Test
	public void Errors()
	{
		// Columns are the lunar flag, the date and time, the add position, the typed text and the
		// expected toast; each case must leave the screen open.
		Object[][] cases = {
			{false, new int[] {2023, 2, 29, 10, 0, 0}, 0, "", "不存在这个日期"},
			{true, new int[] {2024, 1, 30, 10, 0, 0}, 0, "", "农历2024年没有1月30日"},
			{false, new int[] {2050, 12, 31, 23, 0, 0}, 0, "", "时间越界，年份在1900-2050之间"},
			{false, new int[] {2024, 2, 5, 10, 30, 0}, 2, "1a", "请输入数字！"},
			{false, new int[] {2024, 2, 5, 10, 30, 0}, 2, "0", "请输入1至999之间的数"},
			{false, new int[] {2024, 2, 5, 10, 30, 0}, 2, "1000", "请输入1至999之间的数"},
			{false, new int[] {2024, 2, 5, 10, 30, 0}, 1, "问运", "请输入一个汉字"},
			{false, new int[] {2024, 2, 5, 10, 30, 0}, 1, "a", "找不到“a”这个汉字的笔划"}};
		for (Object[] c : cases)
		{
			TimeGuaDlg t = Open((Boolean)c[0], (int[])c[1]);
			Flow.Select(t, R.id.SpnTimeAdd, (Integer)c[2]);
			Flow.Text(t, R.id.EdtTimeIn, (String)c[3]);
			Flow.Click(t, R.id.BtoTimeGua);
			assertEquals(c[4], Flow.Toast());
			assertFalse(t.isFinishing());
		}
		// 闰月不存在
		TimeGuaDlg t = Open(true, 2024, 3, 1, 10, 0, 0);
		((CheckBox)t.findViewById(R.id.ChkRun2)).setChecked(true);
		// The leap-month check is also reached through ZhongShen, with the message built by
		// Nong_Gong.
		Flow.Click(t, R.id.BtoZhongShenGua);
		assertEquals("农历2024年没有闰3月1日", Flow.Toast());
		assertFalse(t.isFinishing());
	}

	// 同排盘时间取输入表单的日期；现在；取消后输入表单仍开着
	@Test
	public void FormDateNowCancel()
	{
		dlg = Flow.Input(m, 1);
		// Form positions 100 and 20 mean year 2000 and day 21; the copy takes them and resets
		// seconds to 0.
		Flow.Select(dlg, R.id.SpnY, 100);
		Flow.Select(dlg, R.id.SpnD, 20);
		TimeGuaDlg t = Flow.Cast(dlg, TimeGuaDlg.class);
		Flow.Select(t, R.id.SpnSecond2, 30);
		Flow.Click(t, R.id.BtoDateTong);
		assertEquals(100, Flow.Selected(t, R.id.SpnY2));
		assertEquals(20, Flow.Selected(t, R.id.SpnD2));
		assertEquals(0, Flow.Selected(t, R.id.SpnSecond2));
		Flow.Click(t, R.id.BtoNow2);
		assertEquals(new Date().getYear(), Flow.Selected(t, R.id.SpnY2));
		Flow.Click(t, R.id.BtoTimeCancel);
		Flow.Back(dlg, t);
		// Cancel in TimeGuaDlg returns to the form without closing it.
		assertFalse(dlg.isFinishing());
	}
}
