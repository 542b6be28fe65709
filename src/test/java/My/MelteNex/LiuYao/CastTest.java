/*
 * Drives each casting method from the main screen through InputDlg. It checks the error toasts and
 * the primary and changed hexagrams that main ends up showing.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 数字、汉字、其它与随机起卦
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest
{
	private main m = Flow.Main();
	private InputDlg dlg;

	// 在 InputStrGuaDlg 输入 s 后交回输入表单
	private InputStrGuaDlg Str(String s)
	{
		InputStrGuaDlg d = Flow.Cast(dlg, InputStrGuaDlg.class);
		Flow.Text(d, R.id.EdtStrIn, s);
		Flow.Click(d, R.id.BtoStrOk);
		Flow.Back(dlg, d);
		return d;
	}

	@Test
	public void Number()
	{
		// Position 3 of the method spinner selects number casting; 4, 5 and 6 below select
		// character, direct and random casting.
		dlg = Flow.Input(m, 3);
		assertEquals("数字起卦", Str("12a").getTitle());
		assertEquals("应该输入数字！", Flow.Toast());
		Str("1");
		assertEquals("数字个数为 2至 40个！", Flow.Toast());
		assertFalse(dlg.isFinishing());
		// Sums 1+2+3 = 6 and 4+5+6 = 15 give a total of 21, and 21 % 6 = 3, so the fourth line
		// from the top moves: its 1 becomes 3 and changes to 2.
		Str("123456");
		Flow.Back(m, dlg);
		assertEquals("本卦：212322\n变卦：212222", Flow.Gua(m));
	}

	@Test
	public void Characters()
	{
		dlg = Flow.Input(m, 4);
		assertEquals("汉字起卦", Str("问a").getTitle());
		assertEquals("找不到“a”这个汉字的笔划数", Flow.Toast());
		assertFalse(dlg.isFinishing());
		// Stroke counts 6, 7 and 12, checked in RulesTest, lead to this cast.
		Str("问运程");
		Flow.Back(m, dlg);
		assertEquals("本卦：212123\n变卦：212122", Flow.Gua(m));
	}

	@Test
	public void Other()
	{
		dlg = Flow.Input(m, 5);
		OtherGuaDlg o = Flow.Cast(dlg, OtherGuaDlg.class);
		Flow.Text(o, R.id.EdtStrIn, "12345");
		Flow.Click(o, R.id.BtoStrOk);
		assertEquals("请输入六个1至4的数字", Flow.Toast());
		assertFalse(o.isFinishing());
		Flow.Text(o, R.id.EdtStrIn, "431212");
		Flow.Click(o, R.id.BtoStrOk);
		Flow.Back(dlg, o);
		Flow.Back(m, dlg);
		assertEquals("本卦：431212\n变卦：121212", Flow.Gua(m));
	}

	@Test
	public void Random()
	{
		dlg = Flow.Input(m, 6);
		Flow.Click(dlg, R.id.BtoPai);
		assertEquals("已经随机起得一卦！", Flow.Toast());
		Flow.Back(m, dlg);
		// Characters 3 to 8 skip the three-character label and leave the six lines. The pattern
		// demands exactly one moving line, and the changed hexagram maps 3 to 2 and 4 to 1.
		String zg = Flow.Gua(m).substring(3, 9);
		assertTrue(zg.matches("[12]*[34][12]*"));
		assertEquals("本卦：" + zg + "\n变卦：" + zg.replace('3', '2').replace('4', '1'), Flow.Gua(m));
	}
}
