/*
 * Checks the InputDlg form: the now button, province and city lists, reuse of the previous cast,
 * required fields and cancel.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDlgTest
{
	@Test
	public void Now()
	{
		InputDlg dlg = Flow.Input(Flow.Main(), 0);
		// Year position 0 is 1900 and day position 30 is the 31st. The lunar radio is set so that
		// the reset to Gregorian can be seen.
		Flow.Select(dlg, R.id.SpnY, 0);
		Flow.Select(dlg, R.id.SpnD, 30);
		((RadioButton)dlg.findViewById(R.id.RdoNongLi)).setChecked(true);
		Flow.Click(dlg, R.id.BtoNow);
		Date now = new Date();
		// Positions count years from 1900 and days from 1, matching Date.getYear and getDate − 1.
		assertEquals(now.getYear(), Flow.Selected(dlg, R.id.SpnY));
		assertEquals(now.getDate() - 1, Flow.Selected(dlg, R.id.SpnD));
		assertTrue(((RadioButton)dlg.findViewById(R.id.RdoGongLi)).isChecked());
	}

	// 省份列出城市与经纬度；再开时恢复所选城市，原卦排盘保留上一卦
	@Test
	public void CitiesAndKeptGua()
	{
		main m = Flow.Main();
		InputDlg dlg = Flow.Input(m, 5);
		// Province position 5 lists five cities. City position 1 is later stored as province-city
		// text, with its degrees and minutes turned into decimal degrees.
		Flow.Select(dlg, R.id.SpnSheng, 5);
		Spinner shi = (Spinner)dlg.findViewById(R.id.SpnShi);
		assertEquals(5, shi.getCount());
		assertEquals("石家庄", shi.getItemAtPosition(0));
		Flow.Select(dlg, R.id.SpnShi, 1);
		OtherGuaDlg o = Flow.Cast(dlg, OtherGuaDlg.class);
		Flow.Text(o, R.id.EdtStrIn, "123412");
		Flow.Click(o, R.id.BtoStrOk);
		Flow.Back(dlg, o);
		Flow.Back(m, dlg);
		// Read from the intent InputDlg finished with, after main has received it.
		TGlInfo gl = (TGlInfo)shadowOf(dlg).getResultIntent().getSerializableExtra("TGlInfo");
		assertEquals(118 + 11 / 60.0, gl.jingdu, 0.001);
		assertEquals(39 + 38 / 60.0, gl.weidu, 0.001);
		assertEquals("河北-唐山", String.valueOf(gl.diname).trim());

		dlg = Flow.Input(m, 0);
		// A new InputDlg opens with the city chosen last time.
		assertEquals(1, Flow.Selected(dlg, R.id.SpnShi));
		Flow.Text(dlg, R.id.EdtEvent, "问出行");
		// BtoPaiOld reuses the previous hexagram and opens no casting screen, so only the event
		// changes: 123412 still gives 122112.
		Flow.Click(dlg, R.id.BtoPaiOld);
		Flow.Back(m, dlg);
		assertTrue(Flow.Shown(m, R.id.TxtGua).contains("占事：问出行"));
		assertEquals("本卦：123412\n变卦：122112", Flow.Gua(m));
	}

	@Test
	public void EmptyFieldsAndCancel()
	{
		main m = Flow.Main();
		InputDlg dlg = Flow.Input(m, 2);
		String before = Flow.Shown(m, R.id.TxtGua);
		Flow.Text(dlg, R.id.EdtShengNian, "");
		// The toasts show that the checks run name, then event, then birth year: the blank birth
		// year is reported only while the other two are filled, and a blank event wins over it.
		Flow.Click(dlg, R.id.BtoPai);
		assertEquals("生年不能为空", Flow.Toast());
		// A single space counts as empty.
		Flow.Text(dlg, R.id.EdtEvent, " ");
		Flow.Click(dlg, R.id.BtoPaiOld);
		assertEquals("占问事宜不能为空", Flow.Toast());
		Flow.Text(dlg, R.id.EdtName, "");
		Flow.Click(dlg, R.id.BtoPai);
		assertEquals("姓名不能为空", Flow.Toast());
		assertFalse(dlg.isFinishing());
		// None of the refused clicks started a casting screen.
		assertNull(shadowOf(dlg).getNextStartedActivity());
		Flow.Click(dlg, R.id.BtoCancel);
		Flow.Back(m, dlg);
		// Cancel returns code 0, RESULT_CANCELED, which main ignores.
		assertEquals(0, shadowOf(dlg).getResultCode());
		assertEquals(before, Flow.Shown(m, R.id.TxtGua));
	}
}
