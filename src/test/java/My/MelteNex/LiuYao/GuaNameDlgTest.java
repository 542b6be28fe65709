/*
 * Casts by choosing a hexagram by name and ticking moving lines in GuaNameDlg, then reads the
 * result on main.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuaNameDlgTest
{
	@Test
	public void NameAndMovingLines()
	{
		main m = Flow.Main();
		InputDlg dlg = Flow.Input(m, 2);
		GuaNameDlg g = Flow.Cast(dlg, GuaNameDlg.class);
		// Changing SpnGong1 changes SpnGong7 from 1 to 0, so the two spinners are linked.
		assertEquals(1, Flow.Selected(g, R.id.SpnGong7));
		Flow.Select(g, R.id.SpnGong1, 4);		// 水火既济
		assertEquals(0, Flow.Selected(g, R.id.SpnGong7));
		((CheckBox)g.findViewById(R.id.ChkYao0)).setChecked(true);
		((CheckBox)g.findViewById(R.id.ChkYao5)).setChecked(true);
		// ChkYao0 marks the top line and ChkYao5 the bottom, since zg lists the top first: the
		// ends become 4 and 3 and change to 1 and 2.
		Flow.Click(g, R.id.BtoBuNameGua);
		Flow.Back(dlg, g);
		Flow.Back(m, dlg);
		assertEquals("本卦：412123\n变卦：112122", Flow.Gua(m));

		// 纯卦取其卦象两次：兑为泽
		dlg = Flow.Input(m, 2);
		g = Flow.Cast(dlg, GuaNameDlg.class);
		// With no spinner changed and nothing ticked, no line moves, so both hexagrams are the
		// same.
		Flow.Click(g, R.id.BtoBuNameGua);
		Flow.Back(dlg, g);
		Flow.Back(m, dlg);
		assertEquals("本卦：211211\n变卦：211211", Flow.Gua(m));
	}
}
