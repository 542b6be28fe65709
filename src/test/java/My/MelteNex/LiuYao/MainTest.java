/*
 * Checks main's start-up text, the opening of InputDlg and ZhuGeDlg, and that the font size and
 * month rule reach other screens.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	// 打印界面上的全部文字
	static void Print(View v)
	{
		// Walks the view tree depth first; it only prints and asserts nothing.
		if (v instanceof TextView) System.out.println(((TextView)v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) Print(((ViewGroup)v).getChildAt(i));
	}

	@Test
	public void Start()
	{
		main m = Flow.Main();
		Print(m.getWindow().getDecorView());
		// Before any cast, the summary shows the current Gregorian year.
		assertTrue(Flow.Shown(m, R.id.TxtGua).contains("时间：公历" + (new Date().getYear() + 1900) + "年"));
		InputDlg dlg = Flow.Input(m, 0);
		Print(dlg.getWindow().getDecorView());
		assertEquals(new Date().getYear(), Flow.Selected(dlg, R.id.SpnY));
		Flow.Click(m, R.id.BtoZhuGe);
		Flow.Open(m, ZhuGeDlg.class);
	}

	// main 所设字号与月份算法传到各界面
	@Test
	public void Settings()
	{
		main m = Flow.Main();
		// Size position 3 is 16, and month position 1 is the lunar-month rule.
		Flow.Select(m, R.id.SpnUiSize, 3);
		Flow.Select(m, R.id.SpnTimeGua, 1);
		InputDlg dlg = Flow.Input(m, 1);
		float sp = m.getResources().getDisplayMetrics().scaledDensity;
		// getTextSize is in pixels, so 16 sp is 16 times scaledDensity.
		assertEquals(16 * sp, ((TextView)dlg.findViewById(R.id.TextViewName)).getTextSize(), 0.01);
		// These positions give 2024-02-05 10:30, after the spring jie that RulesTest puts at
		// 2024-02-04 16:26; under the default solar-term rule, SolarStyles shows month 1 for the
		// same time.
		Flow.Select(dlg, R.id.SpnY, 124);
		Flow.Select(dlg, R.id.SpnM, 1);
		Flow.Select(dlg, R.id.SpnD, 4);
		Flow.Select(dlg, R.id.SpnH, 10);
		Flow.Select(dlg, R.id.SpnMin, 30);
		TimeGuaDlg t = Flow.Cast(dlg, TimeGuaDlg.class);
		Flow.Click(t, R.id.BtoDateTong);
		// 农历月：2024-02-05 在立春后，农历仍是腊月
		assertEquals("甲辰年12月26日巳时酉刻", Flow.Shown(t, R.id.TxtTimeStr).trim());
		assertEquals(16 * sp, ((TextView)t.findViewById(R.id.TextViewTag)).getTextSize(), 0.01);
	}
}
