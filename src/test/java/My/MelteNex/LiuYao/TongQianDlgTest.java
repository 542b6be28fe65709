/*
 * Tests the coin-toss screen: stopping a running toss on cancel, choosing the six lines by hand,
 * and the computer toss, whose coin faces decide each line.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TongQianDlgTest
{
	/**
	 * Spinner i sets zg[i], so Spn0 is the top line and Spn5 the bottom.
	 */
	private final int[] m_spn = {R.id.Spn0, R.id.Spn1, R.id.Spn2, R.id.Spn3, R.id.Spn4, R.id.Spn5};

	// 摇卦中取消：界面关闭后硬币不再翻动，输入表单仍开着；再开，手选六爻布卦
	@Test
	public void CancelThenByHand()
	{
		main m = Flow.Main();
		InputDlg dlg = Flow.Input(m, 0);
		Flow.Click(dlg, R.id.BtoPai);
		// Built by hand rather than through Flow.Open, so that the controller can take the
		// activity through pause, stop and destroy.
		ActivityController<TongQianDlg> c = Robolectric.buildActivity(TongQianDlg.class, shadowOf(dlg).getNextStartedActivity()).setup();
		TongQianDlg t = c.get();
		Flow.Click(t, R.id.BtoAutoGua);
		Flow.Click(t, R.id.BtoGuaCancel);
		c.pause().stop().destroy();
		Flow.Idle();
		// A zero next-task time means nothing is left queued, so the flipping did not outlive the
		// screen.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		Flow.Back(dlg, t);
		assertFalse(dlg.isFinishing());

		t = Flow.Cast(dlg, TongQianDlg.class);
		// Position p gives line '1' + p, so these picks give 123412, which changes to 122112.
		int[] pick = {0, 1, 2, 3, 0, 1};
		for (int i = 0; i < 6; i++)
			Flow.Select(t, m_spn[i], pick[i]);
		Flow.Click(t, R.id.BtoBuGua);
		Flow.Back(dlg, t);
		Flow.Back(m, dlg);
		assertEquals("本卦：123412\n变卦：122112", Flow.Gua(m));
	}

	// 电脑摇卦：摇两次后重来，再从初爻摇满六次，第七次按下布卦
	@Test
	public void ComputerToss()
	{
		TongQianDlg t = Flow.Cast(Flow.Input(Flow.Main(), 0), TongQianDlg.class);
		assertFalse(t.findViewById(R.id.BtoStop).isEnabled());
		Toss(t, 1);
		Toss(t, 2);
		// Restarting clears the count, so the next toss is again the first one and fills the
		// bottom line.
		Flow.Click(t, R.id.BtoReAuto);
		assertEquals("电脑摇卦 ", Flow.Shown(t, R.id.BtoAutoGua));
		for (int n = 1; n <= 6; n++)
			Toss(t, n);
		// After six tosses the same button becomes the cast button; its labels include full-width
		// and trailing spaces.
		assertEquals("　布卦　 ", Flow.Shown(t, R.id.BtoAutoGua));
		Flow.Click(t, R.id.BtoAutoGua);
		// The seventh click finishes the screen with code 1800 and a zg that matches the spinners.
		assertEquals(1800, shadowOf(t).getResultCode());
		char[] zg = shadowOf(t).getResultIntent().getCharArrayExtra("zg");
		for (int i = 0; i < 6; i++)
			assertEquals('1' + Flow.Selected(t, m_spn[i]), zg[i]);
	}

	// 第 n 次摇：硬币翻动后停止，背面数定第 n 爻（自初爻起）
	private void Toss(TongQianDlg t, int n)
	{
		Flow.Click(t, R.id.BtoAutoGua);
		assertTrue(t.findViewById(R.id.BtoStop).isEnabled());
		// 200 ms lets the flipping run before the faces are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		int backs = 0;
		for (int id : new int[] {R.id.ImgBto0, R.id.ImgBto1, R.id.ImgBto2})
			if (shadowOf(((ImageButton)t.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.bei)
				backs++;
		Flow.Click(t, R.id.BtoStop);
		Spinner spn = (Spinner)t.findViewById(m_spn[6 - n]);
		assertEquals(backs == 0 ? 3 : backs - 1, spn.getSelectedItemPosition());
		assertEquals(String.format("第 %d次摇，摇得：%s ", n, spn.getSelectedItem()), t.getTitle().toString());
	}
}
